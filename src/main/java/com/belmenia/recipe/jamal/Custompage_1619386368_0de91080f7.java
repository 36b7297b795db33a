/*
 * Shows one in-app web page in a WebView, starting from a packaged asset page named in the
 * launching intent, a saved WebView state, or a fixed page from string resources, in that order of
 * preference. onCreate configures the WebView (JavaScript, storage, cookies, zoom, downloads) and
 * installs two inner clients, and the lifecycle callbacks forward pause and resume to it.
 * PageViewClient sends every navigation through handleUrl, which passes phone, mail, map, store,
 * video and other non-web links to outside apps and records the last page for refresh and for a
 * retry dialog on load errors. PageChromeClient answers page geolocation prompts, asking for
 * runtime location permission when needed, and onRequestPermissionsResult finishes the stored
 * prompt. The fields loading, lastPageUrl, pageResumed, geoCallback and geoOrigin are shared by
 * the activity and both clients.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belmenia.recipe.jamal.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

public class Custompage_1619386368_0de91080f7 extends AndromoActivity {

  /**
   * Static, so one helper serves every instance of this activity; it is only consulted by
   * isParentReachable.
   */
  private static AndromoActivity.ParentHelper navHelper = new AndromoActivity.ParentHelper();

  /**
   * -1 marks the value as not yet read, so onCreate fetches it from AppConfig only once per
   * instance.
   */
  int customWindowColor = -1;

  /**
   * Becomes null after onRenderProcessGone destroys it, which is why the refresh, back key, save
   * and reflection paths all check for null first.
   */
  WebView webView;
  /**
   * Null until onCreateOptionsMenu runs, so the spinner code checks it before touching the action
   * view.
   */
  MenuItem refreshItem;
  /**
   * Set in onPageStarted for every page except about:blank, so after an error replaces the page
   * with about:blank it still names the page that failed; refresh and the retry dialog reload it.
   */
  private String lastPageUrl;
  /**
   * True only between onResume and onPause; the no-connection dialog is shown only while it is
   * true.
   */
  private boolean pageResumed;
  private int pendingRequestCode = -1;

  /**
   * While true, handleUrl keeps only URLs that UriChecks.isWebUrl accepts and sends other links
   * outside; the sms branch runs only when it is false.
   */
  private boolean openLinksExternally = true;
  /**
   * True from onPageStarted until onPageFinished, which lets a menu built mid-load start the
   * spinner at once.
   */
  private boolean loading = false;
  /**
   * While false, onCreate leaves WebView geolocation off and every page prompt is answered with a
   * denial.
   */
  private boolean locationEnabled = false;
  /**
   * Drives the five zoom and viewport settings applied together in onCreate.
   */
  private boolean zoomEnabled = true;

  /**
   * Both location permissions are always requested together, and the request code 1 below tags
   * their result for onRequestPermissionsResult.
   */
  private static String[] locationPermissions = new String[] {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  };
  private static final int locationPermissionRequestCode = 1;
  /**
   * Hold one pending geolocation prompt between the permission request and its result; both are
   * cleared once the prompt is answered there.
   */
  private GeolocationPermissions.Callback geoCallback = null;
  private String geoOrigin = null;

  /**
   * Calls a public no-argument WebView method by name through reflection; if the method is missing
   * or the call fails the exception is swallowed and nothing happens, and a null webView returns
   * at once.
   */
  private void invokeWebViewMethod(String method) {
    if (webView == null) {
      return;
    }
    try {
      Method m = WebView.class.getMethod(method);
      m.invoke(webView);
    } catch (NoSuchMethodException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
  }

  private static boolean isAssetUrl(String url) {
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    if (!"file".equals(uri.getScheme()) || path == null) {
      return false;
    }
    try {
      // The multi-argument URI constructor builds a path-only URI, and normalize() drops "."
      // segments and folds "name/.." pairs before the prefix is tested.
      String normalized = new URI(null, null, path, null).normalize().getPath();
      return normalized != null && normalized.startsWith("/android_asset/")
          && !normalized.contains("/../");
    } catch (URISyntaxException e) {
      return false;
    }
  }

  /**
   * Replaces the refresh menu item with a spinner; onPageFinished undoes this by setting the
   * action view back to null.
   */
  protected final void startRefreshIndicator() {
    if (refreshItem != null) {
      refreshItem.setActionView(new ProgressBar(this));
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Custompage_1619386368_0de91080f7_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Custom Page";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return navHelper.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Read and keep global configuration values
    if (customWindowColor == -1) {
      // Only runs when the field still holds its -1 marker.
      customWindowColor = AppConfig.getWindowColor(this);
    }

    setToolbarTitle(R.string.Custompage_1619386368_0de91080f7_activity_title);

    // The sync manager instance must exist before onResume, onPause and onPageFinished call
    // CookieSyncManager.getInstance(), which fails if it was never created.
    CookieSyncManager.createInstance(this);
    webView = findViewById(R.id.webView1);
    webView.setWebChromeClient(new PageChromeClient());
    if (locationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new PageViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Web databases go under the app's own data directory, built from the package name.
    String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
    webView.getSettings().setDatabasePath(databasePath);
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    // On Lollipop and later, mixed http content is allowed in compatibility mode and this view
    // accepts third-party cookies.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    // Built-in zoom stays active for pinch gestures, but the on-screen zoom buttons are hidden.
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    // A download is handed to any app that can view the URL with its MIME type; if none is found,
    // the URL is opened externally instead.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent,
                                  String contentDisposition, String mimetype,
                                  long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
          // Can't open this URL
          DeviceCapabilities.openUrlExternally(webView.getContext(), url);
        }
      }
    });

    // Get the optional, initial page to be navigated to
    String startPage = "";
    // getStringExtra gives null when the extra is absent, so the check below tests for null as
    // well as empty.
    Intent intent = getIntent();
    if (intent != null) {
      startPage = intent.getStringExtra("com.belmenia.recipe.jamal.NAVIGATION_PAGE");
    }

    // If a starting page has been passed, then go there
    if (startPage != null && ! startPage.equals("")
        && isAssetUrl("file:///android_asset/Custompage_1619386368_0de91080f7" + startPage)) {
      // The extra is appended to the page's asset folder prefix and loaded only if isAssetUrl
      // accepts the result; an extra like /../../x normalizes to /x, fails the check and falls to
      // the restore or welcome-page branches.
      String startPageUrl = "file:///android_asset/Custompage_1619386368_0de91080f7" + startPage;
      webView.loadUrl(startPageUrl);
    }
    // Or, restore the saved state, else load the fixed welcome page
    else if (savedInstanceState != null) {
      // Restores the back/forward list that onSaveInstanceState wrote when the activity was
      // recreated.
      webView.restoreState(savedInstanceState);
    }
    else {
      webView.loadUrl(getString(R.string.Custompage_1619386368_0de91080f7_webview_content));
    }
    // The same ad call is repeated in onDelayedAdLoad.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();

    inflater.inflate(R.menu.webview_options_menu, menu);

    // Save menu items that we want to modify later
    refreshItem = menu.findItem(R.id.refresh);

    // A page may have started loading before the menu existed; the spinner is shown now so it
    // matches the loading state.
    if (loading) {
      startRefreshIndicator();
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through the WebView history first; only when there is nothing to go back to does
    // the activity handle the key.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) {
          // Reloads lastPageUrl rather than the current page, so after an error has replaced the
          // page with about:blank, refresh retries the page that failed; reload() is used only
          // before any page has started.
          if (lastPageUrl != null) {
            webView.loadUrl(lastPageUrl);
          }
          else {
            webView.reload();
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing pageResumed keeps the error dialog from being shown while the activity is in the
    // background.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    pageResumed = false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean permitted = false;
    // Results for other request codes, or when no prompt is waiting, are left to the superclass.
    if (requestCode != locationPermissionRequestCode || geoCallback == null || geoOrigin == null) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    else {
      // Access is granted only if at least one result came back and every one is granted; an empty
      // array, as from an interrupted request, counts as a denial.
      if (grantResults.length > 0) {
        permitted = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED) {
            permitted = false;
            break;
          }
        }
      }
      // The last argument false means WebView does not remember the decision, so the next prompt
      // asks again; the pending pair is then cleared.
      geoCallback.invoke(geoOrigin, permitted, false);
      geoCallback = null;
      geoOrigin = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    pageResumed = true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // Writes the WebView's back/forward list into the bundle that onCreate later passes to
      // restoreState.
      webView.saveState(outState);
    }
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
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  }


  /**
   * Handles page requests for more database space and for geolocation access.
   */
  final class PageChromeClient extends WebChromeClient {

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
      // Grants twice the page's estimated size, so an estimate of 5 MB yields a 10 MB quota.
      quotaUpdater.updateQuota(estimatedSize *2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      // With both permissions already granted the origin is allowed at once; otherwise the prompt
      // is stored and permission is requested, after a rationale dialog when the system suggests
      // one.
      if (locationEnabled) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage_1619386368_0de91080f7.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            android.support.v4.content.ContextCompat.checkSelfPermission(Custompage_1619386368_0de91080f7.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          callback.invoke(origin, true, false);
        }
        else {
          // Stored so that onRequestPermissionsResult or the dialog buttons can answer this prompt
          // later.
          geoCallback = callback;
          geoOrigin = origin;
          // OK in the rationale dialog starts the permission request, while Cancel or dismissing
          // the dialog denies the origin.
          if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1619386368_0de91080f7.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
              ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1619386368_0de91080f7.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            String message = getString(R.string.location_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Custompage_1619386368_0de91080f7.this, locationPermissions, locationPermissionRequestCode);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                    geoCallback.invoke(geoOrigin, false, false);
                    break;
                }
              }
            };
            new AlertDialog.Builder(Custompage_1619386368_0de91080f7.this)
              .setMessage(message)
              .setPositiveButton(android.R.string.ok, listener)
              .setNegativeButton(android.R.string.cancel, listener)
              .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                  geoCallback.invoke(geoOrigin, false, false);
                }
              })
              .create()
              .show();
          }
          else {
            // No rationale is needed, so the system permission dialog is shown directly.
            ActivityCompat.requestPermissions(Custompage_1619386368_0de91080f7.this, locationPermissions, locationPermissionRequestCode);
          }
        }
      }
      else {
        // Location is disabled for this page, so every origin is refused.
        callback.invoke(origin, false, false);
      }
    }
  }


  /**
   * Decides where each navigation goes and drives the spinner, error dialog and crash handling.
   */
  final class PageViewClient extends WebViewClient {

    /**
     * The last URL this client handled or handed to another app; when about:blank is requested it
     * decides what to relaunch or reload.
     */
    String currentUrl = "";

    /**
     * Acts only when the failing URL is the page in lastPageUrl, so errors for other URLs are
     * ignored; the page is blanked, and the Retry dialog appears only if the activity is resumed
     * and not finishing.
     */
    private void showNoConnectionDialog(final WebView view, String url) {
      if (lastPageUrl != null && lastPageUrl.equals(url)) {
        view.loadUrl("about:blank");
        if (pageResumed && ! isFinishing()) {
          AlertDialog.Builder alert = new AlertDialog.Builder(Custompage_1619386368_0de91080f7.this);
          alert.setTitle("No Internet connection");
          alert.setMessage("Please check your connection and try again.");
          alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (lastPageUrl != null) {
                view.loadUrl(lastPageUrl);
              }
            }
          });
          alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          alert.create().show();
        }
      }
    }

    /**
     * Records the URI, then starts whatever intent DeviceCapabilities builds for its scheme; any
     * exception shows a toast and returns false.
     */
    private boolean startExternalActivity(Uri uri, String scheme) {
      currentUrl = uri.toString();
      try {
        Intent linkIntent = DeviceCapabilities.createSchemeIntent(uri, scheme);
        startActivity(linkIntent);
        return true;
      }
      catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * Its result is the shouldOverrideUrlLoading answer: true means the link was dealt with here
     * and the WebView does not load it, false lets the WebView load it. App links are checked
     * first, then special schemes, then the external-link rule, then about:blank.
     */
    private boolean handleUrl(WebView view, Uri uri) {

      String scheme = uri.getScheme();
      String uriString = uri.toString();

      // App links are always consumed, with a toast when no app opened them.
      if (UriChecks.isAppLink(uri)) {
        boolean linkOpened = DeviceCapabilities.openAppLink(Custompage_1619386368_0de91080f7.this, uri);
        if (! linkOpened) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        currentUrl = uri.toString();
        return true;
      }


      if ("tel".equals(scheme)) {
        Uri phoneUri = UriChecks.getPhoneUri(uri);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        launchIntent(Intent.ACTION_DIAL, IntentUris.build(phoneUri, 5432), R.string.dialer_not_available);
        return true;
      }
      else if (! openLinksExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        // Reached only when links are not opened externally; otherwise sms links fall through to
        // the external branch below.
        Uri linkUri = IntentUris.build(uri, 5432);
        startExternalActivity(linkUri, scheme);
        return true;
      }
      else if ("mailto".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, IntentUris.build(uri, 5418), R.string.no_email_clients_configured);
        return true;
      }
      else if ("geo".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, IntentUris.build(uri, 5418), R.string.no_app_found_to_open_map_location);
        return true;
      }
      else if ("market".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, IntentUris.build(uri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      }
      else if ("vnd.youtube".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, IntentUris.build(uri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }
      else if (openLinksExternally) {
        // Holds the converted link so the catch block can report it; it stays null if the failure
        // came before the conversion.
        Uri linkUri = null;
        String linkUriString = null;
        try {
          // A URI that UriChecks.isWebUrl accepts stays in this WebView; every other link is
          // converted and handed to the browser.
          if (UriChecks.isWebUrl(uri)) {
            // Let the WebView load it itself
            currentUrl = uriString;
            return false;
          }
          // A non-web link is converted by IntentUris.getFallbackUri and opened outside; a missing
          // handler only shows a toast and the link still counts as handled.
          linkUri = IntentUris.getFallbackUri(uri);
          linkUriString = linkUri.toString();
          try {
            DeviceCapabilities.openUrlExternally(view.getContext(), linkUriString);
          }
          catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          currentUrl = linkUriString;
          return true;
        }
        catch (Exception e) {
          // Eat it, this isn't a valid URL or link failed to open
          if (UriChecks.isWebUrl(uri)) {
            // The toast names the original URL for web links, the converted link if one was made,
            // and the original otherwise; each case returns true, so the WebView loads nothing.
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                UriChecks.formatUrl(UriChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
          }
          else if (linkUri != null) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                UriChecks.getDisplayUrl(linkUri)), Toast.LENGTH_SHORT).show();
            currentUrl = linkUriString;
            return true;
          }
          else {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                UriChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
          }
          currentUrl = uriString;
          return true;
        }
      }

      // This exact asset URL is always loaded inside the WebView.
      if ("file:///android_asset/webkit/".equals(uriString)) {
        return false;
      }

      // A request for about:blank reruns handleUrl on currentUrl when its scheme is one of the
      // fixed set handled outside, and otherwise reloads currentUrl in the view; either way the
      // blank page itself is not loaded by this navigation.
      if ("about:blank".equalsIgnoreCase(uriString)) {
        boolean urlAccessOk = false;
        Uri failUri = Uri.parse(currentUrl);
        if (failUri != null) {
          String failScheme = failUri.getScheme();
          if ("andromo".equals(failScheme) ||
              "tel".equals(failScheme) ||
              "mailto".equals(failScheme) ||
              "geo".equals(failScheme) ||
              "market".equals(failScheme) ||
              "vnd.youtube".equals(failScheme) ||
              "sms".equals(failScheme) ||
              "smsto".equals(failScheme)) {
            urlAccessOk = true;
          }
        }
        if (urlAccessOk) {
          handleUrl(view, failUri);
        }
        else {
          view.loadUrl(currentUrl);
        }
      }
      else {
        // Any other URL is recorded and left to the WebView to load.
        currentUrl = uriString;
        return false;
      }
      return true;
    }

    /**
     * Records the URL before trying, so currentUrl changes even when no app can take the intent;
     * any exception returns false, with a toast only when errorMessage is non-zero.
     */
    private boolean launchIntent(String action, Uri linkUri, int errorMessage) {
      currentUrl = linkUri.toString();
      try {
        Intent linkIntent = new Intent(action, linkUri);
        startActivity(linkIntent);
      }
      catch (Exception e) {
        if (errorMessage != 0) {
          Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
      return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Ends the loading state begun in onPageStarted, removes the spinner and flushes cookies to
      // storage.
      loading = false;
      if (refreshItem != null) {
        refreshItem.setActionView(null);
      }
      CookieSyncManager.getInstance().sync();
      if (url.equals("about:blank")) {
        // Clearing the whole history after the blank error page makes canGoBack false, so Back
        // then falls through to the activity.
        view.clearHistory();
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // about:blank is not recorded, so lastPageUrl keeps the page that failed for refresh and
      // retry.
      if (!url.equals("about:blank")) {
        lastPageUrl = url;
      }
      loading = true;
      startRefreshIndicator();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Both error overloads defer to showNoConnectionDialog, which ignores failures for URLs
      // other than lastPageUrl.
      showNoConnectionDialog(view, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      showNoConnectionDialog(view, request.getUrl().toString());
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // WebView renderer died: release the dead WebView and keep the app running
      if (webView != null) {
        // Returning true tells the system the crash was handled so the app keeps running; the
        // field is nulled so later calls skip the dead view.
        webView.destroy();
        webView = null;
      }
      return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // The newer overload passes the request URL straight to handleUrl.
      return handleUrl(view, request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A null or empty URL is recorded and consumed, so the WebView does not try to load it.
      if (url != null && ! url.equals("")) {
        Uri uri = Uri.parse(url);
        return handleUrl(view, uri);
      }
      currentUrl = url;
      return true;
    }
  }
}
