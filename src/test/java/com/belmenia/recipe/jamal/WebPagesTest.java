/*
 * Each test runs once for the launcher's web-page screen and once for the second screen. The
 * second screen is reached by following an app link from the launcher. Tests call the screen's
 * WebViewClient, WebChromeClient and download listener directly through Robolectric shadows. They
 * check which intent, toast, dialog or loaded URL results. Some tests act on one screen only: the
 * page-path check runs on the launcher, and Up is pressed only on the second screen.
 */
package com.belmenia.recipe.jamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/** The jobs of the two web-page screens, each screen reached as the app reaches it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebPagesTest {
    private static final String LAUNCHER = "Custompage_1619386368_0de91080f7";
    private static final String SECOND = "Custompage_1619386368_9cd0df263f";

    /**
     * {0} labels each run with the screen class name; each row gives the screen and its expected
     * action-bar title.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {{LAUNCHER, "Recipes"}, {SECOND, "About"}});
    }

    private final String screenName;
    private final String title;
    private ActivityController<Activity> controller;
    private Activity screen;
    private WebView webView;
    private WebViewClient client;

    public WebPagesTest(String screenName, String title) {
        this.screenName = screenName;
        this.title = title;
    }

    @Before
    public void open() throws Exception {
        controller = AppStartTest.launch();
        // The second screen is reached only through a link that names a page, so it starts with
        // the NAVIGATION_PAGE extra set to /index.html.
        if (screenName.equals(SECOND)) {
            controller = AppStartTest.follow(controller.get(), "andromo://" + SECOND + "/index.html");
        }
        screen = controller.get();
        webView = screen.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Consumes the next started intent, or gives null when none is left.
     */
    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsItsTitleAndPage() {
        assertEquals(title, screen.getActionBar().getTitle().toString());
        // Each screen loads index.html from the asset folder named after its own class.
        assertEquals("file:///android_asset/" + screenName + "/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksOpenTheScreenTheyName() {
        // Returning true means the client took the link itself and the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Photogallery_1619386368_e0d1d50067"));
        assertEquals(Photogallery_1619386368_e0d1d50067.class.getName(), started().getComponent().getClassName());

        // An unknown screen name starts nothing, and the toast carries the whole link.
        client.shouldOverrideUrlLoading(webView, "andromo://NoSuchScreen/index.html");
        assertNull(started());
        assertEquals("Failed to open andromo://NoSuchScreen/index.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLauncherRefusesAPagePathThatLeavesTheAssets() {
        // A page path that climbs out with .. is not loaded; the launcher falls back to its own
        // index page.
        if (screenName.equals(LAUNCHER)) {
            Intent intent = new Intent(screen, screen.getClass())
                    .putExtra("com.belmenia.recipe.jamal.NAVIGATION_PAGE", "/../../data/secret.html");
            WebView opened = Robolectric.buildActivity(screen.getClass(), intent).setup().get().findViewById(R.id.webView1);
            assertEquals("file:///android_asset/" + LAUNCHER + "/index.html", shadowOf(opened).getLastLoadedUrl());
        }
    }

    @Test
    public void routesEachOtherLinkByItsScheme() {
        // A tel link becomes ACTION_DIAL with the link unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:555-0100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        // Each of these schemes goes out as ACTION_VIEW of the link exactly as written.
        for (String link : new String[] {"mailto:cook@example.com", "geo:0,0?q=market", "market://details?id=x", "vnd.youtube:abc"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        // false lets the WebView load http and https itself, so nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/soup"));
        assertNull(started());

        // A scheme with no rule goes to the browser as a BROWSABLE view intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ftp://example.com/menu.txt"));
        Intent browser = started();
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("ftp://example.com/menu.txt", browser.getDataString());
        // An intent: link opens its browser_fallback_url, decoded from %3A and %2F, instead of the
        // link itself.
        client.shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fscan;end");
        assertEquals("https://example.com/scan", started().getDataString());
    }

    @Test
    public void aLinkThatNoAppOpensShowsItsToast() {
        // With checkActivities on, nothing resolves, so each launch fails and the screen shows the
        // toast for that kind of link while still claiming it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:555-0100"));
        assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(webView, "ftp://example.com/menu.txt"));
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsTheLastRealPageAndShowsTheIndicatorWhileLoading() {
        String page = "https://example.com/soup";
        // A real page start puts the progress view on the refresh item; the start and finish of
        // about:blank clear it.
        client.onPageStarted(webView, page, null);
        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.refresh).getActionView());
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
        assertNull(shadowOf(screen).getOptionsMenu().findItem(R.id.refresh).getActionView());

        // Refresh reloads the last real page, skipping the about:blank loaded in between.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        // With history, Back goes back once inside the WebView and keeps the screen open.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Without history, the key pair reaches the default Back handling and finishes the screen,
        // and the goBack count stays at 1.
        shadowOf(webView).setCanGoBack(false);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMainPageErrorBlanksItAndOffersRetry() {
        String page = "https://example.com/soup";
        client.onPageStarted(webView, page, null);
        // A failure of the page being loaded blanks the WebView with about:blank and then shows a
        // dialog titled for a lost connection.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        // The positive button posts the retry, and idling the looper runs it, reloading the failed
        // page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anErrorOfAnotherUrlShowsNothing() {
        client.onPageStarted(webView, "https://example.com/soup", null);
        // The failing URL is not the page being loaded, so no dialog appears and the WebView keeps
        // its index page.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/logo.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("file:///android_asset/" + screenName + "/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeElseToTheBrowser() {
        String file = "https://example.com/menu.pdf";
        // With every intent accepted, the first attempt is a view intent typed with the download's
        // MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        Intent viewer = started();
        assertEquals("application/pdf", viewer.getType());

        // Once only a browser resolves the link, the typed intent fails and the download falls
        // back to a BROWSABLE view intent with no type.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(file)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(browser, info);
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        Intent opened = started();
        assertNull(opened.getType());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        long[] quota = new long[1];
        WebStorage.QuotaUpdater updater = newQuota -> quota[0] = newQuota;
        // An estimated size of 5,000,000 gives a quota of 10,000,000, twice the estimate, whatever
        // the current quota.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("", "db", 0, 5_000_000, 0, updater);
        assertEquals(10_000_000, quota[0]);
    }

    @Test
    public void aPagesLocationPromptIsRefused() {
        Boolean[] allowed = new Boolean[1];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;
        // The prompt is answered at once with allow false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void upLeadsToTheParentScreenFromTheSecondScreenOnly() {
        boolean second = screenName.equals(SECOND);
        // The Up arrow is shown on the second screen only, following isParentReachable.
        assertEquals(second, (screen.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        if (second) {
            // Up starts the launcher's class and finishes the second screen.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertEquals(Custompage_1619386368_0de91080f7.class.getName(), started().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void rotationRestoresTheWebViewUnlessAPageWasNamed() {
        // After one history entry and a recreate, the launcher restores the saved WebView and
        // shows that page, while the second screen, started with a page extra, loads its index
        // page again.
        shadowOf(webView).pushEntryToHistory("https://example.com/soup");
        controller.recreate();
        WebView recreated = controller.get().findViewById(R.id.webView1);
        assertEquals(screenName.equals(LAUNCHER) ? "https://example.com/soup" : "file:///android_asset/" + SECOND + "/index.html",
                shadowOf(recreated).getLastLoadedUrl());
    }

    @Test
    public void rendererGoneDropsTheWebViewAndTheScreenGoesOn() {
        // Returning true tells the WebView the crash is handled; the WebView is destroyed, and
        // refresh, state saving, pause and Back must still work without it.
        assertTrue(client.onRenderProcessGone(webView, null));
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        controller.saveInstanceState(new Bundle()).pause();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
