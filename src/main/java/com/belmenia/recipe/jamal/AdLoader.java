/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the banner
 * area empty.
 */
package com.belmenia.recipe.jamal;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.belmenia.recipe.jamal.ads.AdPlacement;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        // Clears any views left from an earlier call and then hides the layout, so the banner area
        // takes no space whatever the activity or placement.
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }
}
