/*
 * A lazily created, process-wide single instance that decodes bitmaps from the app's assets.
 * getInstance is synchronized, so two threads never build two instances.
 */
package com.belmenia.recipe.jamal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** The app's one helper that the photo pages load their pictures through. */
public class RecipeHelper {
    private static RecipeHelper instance;
    private final Context context;

    private RecipeHelper(Context context) {
        // Keeping the application context means the static instance holds no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized RecipeHelper getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new RecipeHelper(context);
        }
        return instance;
    }

    /** The picture of an asset file, or null when it can't be read. */
    public Bitmap loadAssetBitmap(String assetPath) {
        // try-with-resources closes the stream on every path; BitmapFactory can also return null
        // for data it cannot decode, so callers get null for that case as well as for a missing
        // file.
        try (InputStream input = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }
}
