/*
 * Hosts one WebView page with a refresh item, ads, cookies and geolocation support. onCreate
 * configures the WebView and picks what to load: an asset page named by an intent extra, the saved
 * WebView state, or the default URL from resources. UrlWebViewClient decides for each navigation
 * whether the WebView loads it or it is handed to another app, and records lastUrl so a later
 * about:blank can be redirected. onPageStarted and onPageFinished maintain currentUrl and
 * pageLoading, which the refresh item and the retry dialog rely on. ChromeClient parks a
 * geolocation prompt in geoCallback and geoOrigin until onRequestPermissionsResult answers request
 * code 1.
 */
package com.belmenia.recipe.jamal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belmenia.recipe.jamal.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Most lifecycle and configuration hooks come from AndromoActivity; this class supplies the
 * WebView setup, the URL routing and the permission bridge.
 */
public class Custompage_1619386368_9cd0df263f extends AndromoActivity {

    /**
     * White acts as "not configured": onCreate swaps it for the app's window colour only while it
     * still equals Color.WHITE.
     */
    int customWindowColor = Color.WHITE;
    WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    MenuItem refreshItem;

    private int pendingCode = -1;
    /**
     * Holds the last main-frame URL other than about:blank. Refresh and Retry reload it, and
     * showRetryDialog ignores errors for any other URL.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause, so the retry dialog is never shown to a paused
     * activity.
     */
    private boolean resumed;
    /**
     * When true, any non-web URL that no earlier scheme check handled is opened through a fallback
     * URI outside the WebView. When false, sms and smsto go to launchExternalIntent and the asset
     * and about:blank checks become reachable.
     */
    private boolean handleSchemesExternally = true;
    private boolean pageLoading = false;
    /**
     * While false, WebView geolocation stays off and every page prompt is refused at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Both permissions are requested together under request code 1.
     */
    private static String[] locationPermissions = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable uses it.
     */
    private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();
    /**
     * Pending geolocation prompt. It is set before permissions are requested and cleared once
     * onRequestPermissionsResult has answered it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Handles additional setup for this activity.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only replaces the colour when no other value has been assigned.
        if (customWindowColor == Color.WHITE)
            customWindowColor = AppConfig.getWindowColor(this);
		setToolbarTitle(R.string.Custompage_1619386368_9cd0df263f_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, which require an existing instance.
        CookieSyncManager.createInstance(this);

        // Setup the WebView
        webView = findViewById(R.id.webView1);

        // The chrome client handles storage quota and geolocation prompts for the page.
        webView.setWebChromeClient(new ChromeClient());

        // Only turned on when the flag allows it; otherwise the WebView default stays.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        // Every navigation now passes through UrlWebViewClient.handleUrl.
        webView.setWebViewClient(new UrlWebViewClient());

        // Lets scripts run and open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Web SQL databases and DOM storage are enabled together; the quota callback in
        // ChromeClient lets databases grow.
        webView.getSettings().setDatabaseEnabled(true);

        // The path is built from the package name, e.g. "com.example.app" gives
        // "/data/data/com.example.app/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // Also accepts cookies for file: URLs, which applies to the asset pages loaded below.
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed-content mode and third-party cookie acceptance are only available from API 21,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // The plugin setting is only applied above API 7.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are not saved by the WebView. The URL and MIME type go to an ACTION_VIEW
        // intent, and if no activity matches, the URL is opened externally instead.
        webView.setDownloadListener(new DownloadListener()
        {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                try
                {
                    startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    DeviceCapabilities.openUrlExternally(webView.getContext(), url);

                }
            }
        });

        // If an extra is sent with this activity then load a different page
        String pageName = "";
        // A non-empty extra wins over saved state, so a recreated activity started with the extra
        // reloads that asset page instead of restoring history.
        Intent i = getIntent();
        if (i != null)
            pageName = i.getStringExtra("com.belmenia.recipe.jamal.NAVIGATION_PAGE");

        if (pageName != null && !pageName.equals("")) {
            String target = String.format("%s%s", "file:///android_asset/Custompage_1619386368_9cd0df263f", pageName);
            webView.loadUrl(target);
        }
		else if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else
            webView.loadUrl(getString(R.string.Custompage_1619386368_9cd0df263f_webview_content));

        // Loads the content-placement ad into the layout below the WebView.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // The menu may be built after a page has already started loading, so the spinner is
        // applied here as well as in onPageStarted.
        refreshItem = menu.findItem(R.id.refresh);

        // If we are already loading then animate the refresh icon
        if (pageLoading)
            updateRefreshIcon();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the content ad load from onCreate when the base class signals a delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    /**
     * Handle selection of toolbar items
     */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.refresh:

                // Load the current url again if there is one yet,
                // otherwise just refresh the page
                if (webView != null) {
                    // currentUrl is preferred to reload() because after an error the WebView shows
                    // about:blank, and reload() would only reload that blank page.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }

                // Consume this menu event
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and only leaves the activity when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
    public void onResume() {
        super.onResume();

        // Goes through reflection so WebView versions without onResume are tolerated.
        callWebViewMethod("onResume");
        // Cookie syncing runs only while the activity is in the foreground.
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

	@Override
    public void onPause() {
        super.onPause();

        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved state feeds webView.restoreState in onCreate when no page extra is present.
        super.onSaveInstanceState(outState);
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage_1619386368_9cd0df263f_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string-array resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 is the code ChromeClient uses when requesting location permissions.
        switch (requestCode) {
            case 1: {

                // Without a pending prompt the result falls through to the superclass.
                if (geoCallback == null || geoOrigin == null)
                    break;

                // Granted only if the array is non-empty and every entry is granted: [GRANTED,
                // DENIED] gives false, and an empty array from a cancelled request also gives
                // false.
                boolean granted = false;
                if (grantResults.length > 0) {
                    for (int authResult : grantResults) {
                        if (authResult != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                        granted = true;
                    }
                }

                // The third argument false stops the WebView from remembering the decision for
                // this origin. Clearing the fields keeps a later result from answering the same
                // prompt twice.
                geoCallback.invoke(geoOrigin, granted, false);
                geoOrigin = null;
                geoCallback = null;
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Swaps the refresh icon for a spinner; onPageFinished restores it by setting the action view
     * back to null.
     */
    protected final void updateRefreshIcon() {

        if (refreshItem != null) {

            refreshItem.setActionView(new ProgressBar(this));
        }
    }

    // Used to support older webviews and available methods
    private void callWebViewMethod(String method) {

        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(method);
                if (m != null)
                    m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    /**
     * Bridges page storage and location requests to the activity's permission flow.
     */
    final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {

            // Grants twice the page's estimate, e.g. an estimated 5 MB gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            // Both location permissions must already be granted for the prompt to be answered at
            // once.
            if (ContextCompat.checkSelfPermission(Custompage_1619386368_9cd0df263f.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(Custompage_1619386368_9cd0df263f.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				// We already have the correct permissions,
				// let the web view know we are granting them
				callback.invoke(origin, true, false);
				return;
			}

			// Store the callback so if user grants permission we can let the web view know
			geoCallback = callback;
			geoOrigin = origin;

			// If the user has already denied permission we should provide a rationale
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1619386368_9cd0df263f.this, Manifest.permission.ACCESS_FINE_LOCATION)
				&& !ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1619386368_9cd0df263f.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

				// The result arrives in onRequestPermissionsResult under code 1, which then
				// answers the stored callback.
				ActivityCompat.requestPermissions(Custompage_1619386368_9cd0df263f.this, locationPermissions, 1);
				return;
			}

			// Show an explanation to the user *asynchronously*
			// Wait for the response before requesting the permission again
			String explanation = getString(R.string.location_permission_request);

			// OK asks the system for permission again; Cancel refuses the pending prompt straight
			// away.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Request the permission for real
							ActivityCompat.requestPermissions(Custompage_1619386368_9cd0df263f.this, locationPermissions, 1);
							break;
						case DialogInterface.BUTTON_NEGATIVE:

							// Do not request permission
							geoCallback.invoke(geoOrigin, false, false);
							break;
					}
				}
			};

			// Dismissing the dialog with back or an outside tap also refuses the prompt.
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

					geoCallback.invoke(geoOrigin, false, false);
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1619386368_9cd0df263f.this);
			builder.setMessage(explanation)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.setOnCancelListener(cancelListener)
				.create()
				.show();
		}
	}

    /**
     * Routes each navigation either to the WebView or to another app, and reports load errors.
     */
    final class UrlWebViewClient extends WebViewClient {

        /**
         * Last URL that was loaded or handed off. It lets an about:blank navigation re-dispatch a
         * scheme link or reload the last page.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource (WebView view, String url) { }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A null or empty URL is swallowed without loading anything.
            if (url == null || url.equals(""))
            {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);

            return handleUrl(view, uri);
        }

        /**
         * API 24+ overload. It passes the request's Uri straight to handleUrl without the
         * empty-URL check.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req){


            return handleUrl(view, req.getUrl());
        }

        /**
         * Returning true keeps the WebView from loading the URI. Checks run in a fixed order: app
         * links, tel, sms when handled in-app, mailto, geo, market, vnd.youtube, then web versus
         * external handling, and finally the asset and about:blank cases.
         */
        private boolean handleUrl(WebView view, Uri uri)
        {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // Handle App Linked URIs
            if (UriChecks.isAppLink(uri))
            {
                // If no app opens the link, a toast shows its display form.
                if (!DeviceCapabilities.openAppLink(Custompage_1619386368_9cd0df263f.this, uri))
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();

                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme))
            {
                // The dial intent is built from the extracted phone URI; lastUrl is set inside
                // launchIntentWithFallback.
                launchIntentWithFallback(Intent.ACTION_DIAL, IntentUris.build(UriChecks.getPhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            if (!handleSchemesExternally)
            {
                // If we are not handling this ourselves then send it off for somebody else to try
                if ("sms".equals(scheme) || "smsto".equals(scheme))
                {
                    launchExternalIntent(IntentUris.build(uri, 5432), scheme);
                    return true;
                }
            }

            if ("mailto".equals(scheme))
            {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentUris.build(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme))
            {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentUris.build(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme))
            {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentUris.build(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme))
            {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentUris.build(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // Once this branch is entered, every URI returns here, so the asset and about:blank
            // checks below run only when handleSchemesExternally is false.
            if (handleSchemesExternally) {
                Uri fallbackUri = null;
                String fallbackUrl = null;
                try {
                    // Web URLs are loaded by the WebView itself.
                    if (UriChecks.isWebUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    // Any exception while building or opening the fallback lands in the catch
                    // below.
                    fallbackUri = IntentUris.getFallbackUri(uri);
                    fallbackUrl = fallbackUri.toString();

                    try {
                        DeviceCapabilities.openUrlExternally(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = fallbackUrl;
                    return true;

                } catch (Exception e) {

                    // A failed web URL gets a formatted display URL. If a fallback URI exists, its
                    // display form is shown and it is recorded in lastUrl.
                    if (UriChecks.isWebUrl(uri))
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.formatUrl(UriChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    else if (fallbackUri != null)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = fallbackUrl;
                        return true;
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();

                    lastUrl = url;
                    return true;
                }
            }

            // The WebView's own asset directory URL is always loaded in place.
            if ("file:///android_asset/webkit/".equals(url))
                return false;

            if ("about:blank".equalsIgnoreCase(url)) {

                boolean isCustomScheme = false;
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null)
                {
                    String lastScheme = lastUri.getScheme();
                    isCustomScheme = ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme)
                            || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme) || "smsto".equals(lastScheme));

                }

                if (isCustomScheme) {
                    handleUrl(view, lastUri);
                } else
                    view.loadUrl(lastUrl);

                return true;
            }

            // Ordinary URLs are remembered and loaded normally.
            lastUrl = url;
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Both error overloads pass the failing URL to the same dialog logic.
            String failingUrl = request.getUrl().toString();
            showRetryDialog(view, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            showRetryDialog(view, failingUrl);
        }

        private void showRetryDialog(final WebView view, final String failingUrl) {

            // Only a failure of the main page counts; failed images or scripts under other URLs
            // are ignored.
            if (currentUrl == null || !currentUrl.equals(failingUrl))
                return;

            // Replaces the error page even when no dialog follows; onPageStarted keeps currentUrl
            // unchanged for about:blank.
            view.loadUrl("about:blank");

            // No dialog while paused or finishing, where showing one could fail.
            if (!resumed || isFinishing())
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1619386368_9cd0df263f.this);
            builder.setTitle("No Internet connection");
            builder.setMessage("Please check your connection and try again.");

            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Retries the page that failed, still held in currentUrl.
                    if (currentUrl != null)
                        view.loadUrl(currentUrl);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });

            builder.create().show();
        }

        /**
         * Destroys and drops the WebView once its renderer is gone. Returning true tells the
         * system the app handled it, and later methods check webView for null.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            if (webView != null) {
                webView.destroy();
                webView = null;
            }

            return true; // The app continues executing.
        }

        /**
         * Records lastUrl before launching so the about:blank handling can re-dispatch it. Returns
         * false on failure, and a message id of 0 suppresses the toast.
         */
        private boolean launchIntentWithFallback(String action, Uri intentUri, int failureMsgId) {

            lastUrl = intentUri.toString();
            try {
                Intent i = new Intent(action, intentUri);
                startActivity(i);
            } catch (Exception e) {

                if (failureMsgId != 0)
                    Toast.makeText(getApplicationContext(), failureMsgId, Toast.LENGTH_SHORT).show();

                return false;
            }
            return true;
        }

        /**
         * Records lastUrl, then starts a scheme-specific intent built by DeviceCapabilities; any
         * failure shows a generic toast and returns false.
         */
        private boolean launchExternalIntent(Uri uri, String scheme) {

            lastUrl = uri.toString();
            try {
                Intent intent = DeviceCapabilities.createSchemeIntent(uri, scheme);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();

                return false;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Marks loading finished and removes the spinner set by updateRefreshIcon.
            pageLoading = false;
            if (refreshItem != null) {

                refreshItem.setActionView(null);
            }

            // Flushes cookies so they persist after each page.
            CookieSyncManager.getInstance().sync();

            // After the blank error page, history is cleared, so back leaves the activity instead
            // of returning to the failed page.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // about:blank is not recorded, so currentUrl keeps the page that Refresh and Retry
            // should load.
            if (!url.equals("about:blank"))
                currentUrl = url;

            pageLoading = true;

            updateRefreshIcon();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
