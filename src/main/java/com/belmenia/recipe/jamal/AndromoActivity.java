/*
 * Gives every screen one onCreate path, steered by the abstract hooks a subclass implements. The
 * hooks say whether the screen is a detail screen, whether it paints its own window colour,
 * whether it has a toolbar and whether Up is reachable. This class then applies the theme overlay,
 * the layout, the window colour and the action bar, in that order. An Up press starts the first
 * class in getParentClassNamesArray() and finishes this screen. ParentHelper gives subclasses one
 * way to compute isParentReachable from a theme name and that same array.
 */
package com.belmenia.recipe.jamal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * The base of every screen: the screen's layout with its toolbar as the action bar, the window
 * colour, the detail style and Up to the parent screen.
 */
public abstract class AndromoActivity extends FragmentActivity {

    /**
     * Tells whether a screen leads Up to a parent: the theme it names is the app's theme and its
     * parent, the first class of getParentClassNamesArray(), is another screen.
     */
    public static class ParentHelper {
        public boolean isReachable(AndromoActivity activity, String theme) {
            String[] parents = activity.getParentClassNamesArray();
            // Returns false for an empty parent array, and false when a screen names its own class
            // first, so Up never restarts the same screen; theme must be non-null because equals
            // is called on it.
            return theme.equals(activity.getString(R.string.app_theme)) && parents.length > 0
                    && !parents[0].equals(activity.getClass().getName());
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's own layout. */
    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when the ads are loaded after the screen has started; the ad stand-in never does. */
    public void onDelayedAdLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before setContentView inflates the layout, so the inflated views read the detail
        // style; a subclass picks the style by overriding getDetailOverridesResId.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (!getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(AppConfig.getWindowColor(this)));
        }
        if (isToolbarEnabled()) {
            // Needs a view with id toolbar in the layout set above; the Up arrow shows only when
            // isParentReachable() holds.
            setActionBar(findViewById(R.id.toolbar));
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item on a screen with a reachable parent is handled here; every other item
        // goes to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP reuses a parent already running in the task and closes what sits above it,
            // and finish() drops this screen so Back cannot return to it.
            startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0])
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
