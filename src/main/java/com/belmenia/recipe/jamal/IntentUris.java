/*
 * Two steps a link can take before it leaves the app: build lower-cases the scheme, and
 * getFallbackUri unwraps an intent: link into its browser fallback.
 */
package com.belmenia.recipe.jamal;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** The URIs that the screens hand to other apps. */
public class IntentUris {
    /**
     * The URI that an intent carries, its scheme in lower case. The number is the caller's own
     * tag for the link and does not change the URI.
     */
    public static Uri build(Uri uri, int tag) {
        // For example, MAILTO:x becomes mailto:x; the rest of the URI and the tag play no part.
        return uri.normalizeScheme();
    }

    /**
     * The URI that the browser opens for a link no rule handles: an intent: link's
     * browser_fallback_url, else the link itself.
     */
    public static Uri getFallbackUri(Uri uri) throws URISyntaxException {
        // The scheme check is case-sensitive, so only a lower-case intent scheme is unwrapped.
        if ("intent".equals(uri.getScheme())) {
            // A malformed intent: link makes parseUri throw URISyntaxException, which goes to the
            // caller; the extra's value comes back already percent-decoded.
            String fallback = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    .getStringExtra("browser_fallback_url");
            if (fallback != null) {
                return Uri.parse(fallback);
            }
        }
        return uri;
    }
}
