/*
 * Stateless static helpers that classify a Uri by its scheme and reformat it for display or
 * dialling.
 */
package com.belmenia.recipe.jamal;

import android.net.Uri;

/** Tells what kind of link a URI is, and how to show it to the user. */
public class UriChecks {
    /** A link to a screen of this app, andromo://<screen>/<page>. */
    public static boolean isAppLink(Uri uri) {
        // Case-sensitive, unlike isWebUrl, so an upper-case app-link scheme does not count as an
        // app link.
        return "andromo".equals(uri.getScheme());
    }

    /** A page that the WebView loads itself. */
    public static boolean isWebUrl(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** The URI as a person reads it, its escapes decoded. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A web address without its scheme, as in "example.com/page". */
    public static String formatUrl(String url) {
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
    }

    /** The tel: URI to dial, with the number alone. */
    public static Uri getPhoneUri(Uri uri) {
        // Takes the scheme-specific part whatever the scheme, for example 555-0100 from
        // tel:555-0100, and builds a tel URI around it.
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }
}
