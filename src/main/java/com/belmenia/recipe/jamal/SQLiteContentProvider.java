/*
 * Abstract ContentProvider base with a per-thread inTransaction flag, null until set.
 */
package com.belmenia.recipe.jamal;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();
}
