/*
 * A ViewPager with one package-visible field that the gallery reads and clears; the AttributeSet
 * constructor lets a layout inflate it.
 */
package com.belmenia.recipe.jamal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The gallery's pager of photo pages. */
public class PhotoViewPager extends ViewPager {
    /** The view of the page a gesture acts on; the gallery clears it when another page is selected. */
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
