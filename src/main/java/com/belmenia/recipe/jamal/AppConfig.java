/*
 * Resolves the window_color resource against the given context for each screen's window
 * background.
 */
package com.belmenia.recipe.jamal;

import android.content.Context;

/** The app-wide settings that screens read. */
public class AppConfig {
    /** The colour of every screen's window. */
    public static int getWindowColor(Context context) {
        return context.getColor(R.color.window_color);
    }
}
