/*
 * Static helpers that turn links into activity launches. An app link is mapped by its host to an
 * activity class in this package. Browser and scheme links become ACTION_VIEW or ACTION_SENDTO
 * intents, and one check reads the device maker.
 */
package com.belmenia.recipe.jamal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** What the device offers for links, screens and the wallpaper. */
public class DeviceCapabilities {
    /**
     * Opens the screen of this app that an app link names, andromo://<screen>/<page>, with the
     * link's path as the page to show. False when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            // The host is read as a simple class name in the app's package; for example, host
            // Photogallery_1619386368_e0d1d50067 loads
            // com.belmenia.recipe.jamal.Photogallery_1619386368_e0d1d50067.
            screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        // A class that exists but is not an Activity, such as AppConfig, gives false instead of a
        // failed startActivity.
        if (!Activity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        // An empty or missing path adds no extra; any other path, even a lone slash, is passed on
        // as it stands, leading slash included.
        if (page != null && !page.equals("")) {
            intent.putExtra("com.belmenia.recipe.jamal.NAVIGATION_PAGE", page);
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens a URL in the browser; throws ActivityNotFoundException when there is none. */
    public static void openUrlExternally(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }

    /** The intent that hands a link to the app for its scheme: sms and smsto to a messaging app. */
    public static Intent createSchemeIntent(Uri uri, String scheme) {
        // The comparison is case-sensitive, so only lower-case sms and smsto get ACTION_SENDTO; a
        // null scheme falls through to ACTION_VIEW.
        if ("sms".equals(scheme) || "smsto".equals(scheme)) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** Amazon's Fire devices let no app set the wallpaper. */
    public static boolean isWallpaperRestricted() {
        // Matches the maker name in any letter case; a null MANUFACTURER gives false instead of
        // throwing.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
