/*
 * Shared launch helpers for the Robolectric tests, plus one start-up check. launch resolves the
 * CATEGORY_LAUNCHER activity through the package manager, so it follows the manifest instead of a
 * fixed class. follow hands a link to the current screen's WebViewClient and builds the activity
 * that started, using that very intent, so extras such as the page path arrive as they do in the
 * app. GalleryTest and WebPagesTest build their screens with both helpers.
 */
package com.belmenia.recipe.jamal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start in Robolectric, its host here: the manifest's launcher activity built through
 * create, start and resume, as a launcher starts it, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity that the manifest names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Gives null when the manifest declares no launcher activity for the package, and the next
        // line then throws NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<T> screen = (Class<T>) Class.forName(launcher.activityInfo.name);
        // visible() attaches the window, so views can report as shown and the action bar is ready
        // to read.
        return Robolectric.buildActivity(screen, main).create().start().resume().visible();
    }

    /** Follows a link of a screen's page and starts the screen that it opens. */
    static <T extends Activity> ActivityController<T> follow(Activity from, String link) throws ClassNotFoundException {
        WebView webView = from.findViewById(R.id.webView1);
        // The boolean result is ignored; only the activity the client started matters, and the
        // next line fails if nothing started.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        Intent started = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
        // setup runs create through visible in one call, with the started intent, so its extras
        // reach the new screen.
        return Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void startsTheLauncherOnItsWelcomePage() throws Exception {
        Activity activity = launch().get();
        CharSequence title = activity.getActionBar().getTitle();
        // The shadow's getLastLoadedUrl is the last URL handed to loadUrl, here the launcher's
        // index page in its asset folder.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + title);
        System.out.println("Page: " + page);
        assertEquals("Recipes", title.toString());
        assertEquals("file:///android_asset/Custompage_1619386368_0de91080f7/index.html", page);
    }
}
