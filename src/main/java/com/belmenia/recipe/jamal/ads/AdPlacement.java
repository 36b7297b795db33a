/*
 * One placement value, CONTENT, which AdLoader.loadAd accepts but never reads.
 */
package com.belmenia.recipe.jamal.ads;

/** Where on a screen an ad is shown. */
public enum AdPlacement {
    CONTENT
}
