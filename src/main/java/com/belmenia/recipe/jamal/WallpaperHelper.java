/*
 * Fixed policy answers and one launcher for the system wallpaper picker.
 */
package com.belmenia.recipe.jamal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/** How the gallery hands a photo on to be set as wallpaper. */
public class WallpaperHelper {
    /** The ATTACH_DATA chooser lets the user pick the app that crops and sets the photo. */
    public static boolean isChooserPreferred() {
        // Always true.
        return true;
    }

    /**
     * No fallback is offered: when no app takes the photo, the gallery sets the chosen photo
     * itself rather than sending the user to pick another picture.
     */
    public static boolean isFallbackAvailable() {
        // Always false, so showFallback is reached only by callers that ignore this answer.
        return false;
    }

    /** The system's wallpaper picker, where the user picks a picture. */
    public static void showFallback(Activity activity) {
        // When no activity handles ACTION_SET_WALLPAPER, startActivity throws, and a long toast
        // reports the failure instead of letting the exception escape.
        try {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
