/*
 * Shows a swipeable pager of photos bundled as app assets, with file names, titles and captions
 * taken from three parallel string arrays and one PhotoViewerFragment built per page. The options
 * and context menus toggle captions, share the current photo through a FileProvider URI, or set it
 * as wallpaper after checking the storage write permission. Caption state lives in
 * captionsVisible: it is saved under "CaptionState", read by new fragments in getItem, and pushed
 * to live ones through refreshFragment and the adapter's weak fragment cache. Wallpaper is set
 * either by copying the photo into public Pictures, registering it in MediaStore and offering an
 * ATTACH_DATA chooser, or by streaming the asset into WallpaperManager. The direct path raises
 * wallpaperPending so that the WALLPAPER_CHANGED receiver, registered in onCreate and unregistered
 * in onDestroy, toasts success once.
 */
package com.belmenia.recipe.jamal;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belmenia.recipe.jamal.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1619386368_e0d1d50067 extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance and built once in the static block; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentHelper parentChecker;
    /**
     * Built in onCreate; menu handlers, page callbacks and refreshFragment all use it, so they
     * rely on onCreate having run.
     */
    Photogallery_1619386368_e0d1d50067.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before any permission request; the rationale dialog's callback passes it on, and
     * onRequestPermissionsResult matches the same value 2.
     */
    private int permissionRequestCode;
    int lastPosition;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra; the constructor
     * sets it to false.
     */
    private boolean useIntentIndex;
    /**
     * Gates the wallpaper menu items and both wallpaper methods, so a restricted device never
     * reaches WallpaperManager from here.
     */
    private boolean canSetWallpaper;
    /**
     * Gates the share menu items and both share builders.
     */
    private boolean canShare;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle.
     */
    private boolean captionsAvailable;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Raised just before a direct setStream call; the receiver clears it after its success toast,
     * and an IOException clears it with a failure toast instead.
     */
    private boolean wallpaperPending;
    /**
     * Starts equal to captionsAvailable, is replaced from saved state in onCreate and
     * onRestoreInstanceState, and is flipped by the captions menu item.
     */
    private boolean captionsVisible;
    /**
     * Stays null until onCreate fetches it; onCreate fetches it before the adapter exists, because
     * getItem hands it to every fragment.
     */
    private RecipeHelper recipeHelper;

    static {
        parentChecker = new AndromoActivity.ParentHelper();
    }

    public Photogallery_1619386368_e0d1d50067() {
        super();
        this.lastPosition = -1;
        this.useIntentIndex = false;
        // Wallpaper actions are offered only when DeviceCapabilities does not report a restriction.
        this.canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
        this.canShare = true;
        this.captionsAvailable = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsAvailable;
        this.recipeHelper = null;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the page at position and the one after it are both on screen, so both
        // get the current caption state without animation; an out-of-range position + 1 past the
        // last page is ignored by refreshFragment.
        this.refreshFragment(position, this.captionsVisible, false);
        this.refreshFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        this.refreshFragment(position, this.captionsVisible, false);
    }

    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        String assetPath = this.getPhotoPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if(uri != null) {
                String baseName = uri.getLastPathSegment();
                // The extension keeps its dot: "beach.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if(forWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if((baseName == null) || ("".equals(baseName))) {
                    baseName = "image";
                    extension = ".jpg";
                }

                // Below API 8 the Pictures path is built by hand from the external storage root.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cotton Candy") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cotton Candy");
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = Photogallery_1619386368_e0d1d50067.uniqueFileUri(targetPath, baseName, extension);
                }

                if(targetPath != null) {
                    uri = Uri.parse(targetPath);
                    if(uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                }
                else {
                    uri = null;
                }

                if(targetFile != null) {
                    try {
                        // Any IOException, from opening the asset descriptor or from copying,
                        // lands in the catch below and removes the target file.
                        Photogallery_1619386368_e0d1d50067.copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }

                // The URI is returned even if the copy above failed; the partial file is deleted, so
                // no MediaStore row is made for it and nothing is offered.
                return uri;
            }
        }

        return null;
    }

    /**
     * Copies the descriptor's stream into the file in 8 KB chunks until read returns -1. Both
     * streams are closed in finally. An IOException from copying or closing is printed and
     * rethrown, so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1619386368_e0d1d50067_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Copies the asset into the app's private files directory under a name made from the current
     * time in milliseconds plus the asset's extension; time 1234 and asset "a.png" give
     * "1234.png". The file is then exposed as a content URI from FileProvider under the authority
     * "<package>.provider", which must match a provider declared for that file location. Any
     * exception, including the IllegalArgumentException FileProvider throws for a path outside its
     * configured roots, yields null, so nothing is shared. A null result also comes back when
     * sharing is off or the position has no asset.
     */
    private Intent createShareIntent(int position) {
        if(this.canShare) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                File file = new File(this.getFilesDir(), System.currentTimeMillis() + extension);
                try {
                    byte[] buffer = new byte[1024];
                    try(InputStream input = this.getAssets().open(assetPath);
                        FileOutputStream output = new FileOutputStream(file)) {
                        while(true) {
                            // A read of 0 or -1 ends the copy.
                            int read = input.read(buffer, 0, 1024);
                            if(read <= 0) {
                                break;
                            }

                            output.write(buffer, 0, read);
                        }
                    }

                    Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // Lets the receiving app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch(Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; it returns null when sharing is off
     * or the intent could not be built, and callers then start nothing.
     */
    private Intent createShareChooser(int position) {
        Intent chooser = null;
        if(this.canShare) {
            Intent intent = this.createShareIntent(position);
            if(intent != null) {
                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Sets the wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission, first showing a rationale dialog when the system says one is due. A
     * grant arrives in onRequestPermissionsResult under code 2, which sets the wallpaper for
     * whichever page is current at that moment.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button leaves the permission unrequested.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1619386368_e0d1d50067.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Photogallery_1619386368_e0d1d50067.this.permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        }
        else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Maps the two unpinned detail styles from the superclass to their pinned counterparts; any
     * other style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns the asset path for the page, made from the gallery asset folder prefix plus the
     * array entry: an entry "a.jpg" gives "<folder>/a.jpg". It returns "" for a negative index, an
     * index past the array, or an empty entry, and callers test for "" before using the path.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_files);
        if((position >= 0) && (position < files.length) && (files[position] != "")) {
            return "Photogallery_1619386368_e0d1d50067/gallery_4/" + files[position];
        }

        return "";
    }

    /**
     * instantiateItem returns the fragment the adapter holds for that position, creating it if
     * needed, and registers it in the weak cache. Positions outside 0 to count-1 are skipped.
     */
    private void refreshFragment(int position, boolean showCaption, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Looks up the MediaStore images row whose _data column equals the file's absolute path and
     * returns its content URI with the row id appended. With no match, it inserts a new row
     * holding only the path if the file exists. It returns null when the file is missing or the
     * insert yields no URI.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        Uri result = null;
        // The cursor is closed on both paths, the early return included.
        if((cursor != null) && (cursor.moveToFirst())) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if(cursor != null) {
            cursor.close();
        }

        if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Delegates to the shared helper with the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return Photogallery_1619386368_e0d1d50067.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: group 1 sets the wallpaper and
     * group 3 shares. Group 2 is consumed with no action and is not added by onCreateContextMenu.
     * Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int current = this.pager.getCurrentItem();
        if(current != -1) {
            Intent chooser;
            switch(item.getGroupId()) {
                case 1: {
                    if(this.canSetWallpaper) {
                        this.checkPermissionThenSetWallpaper();
                    }

                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if(this.canShare) {
                        chooser = this.createShareChooser(current);
                        if(chooser != null) {
                            this.startActivity(chooser);
                        }
                    }

                    return true;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1619386368_e0d1d50067_activity_title);
        boolean captionState = this.captionsAvailable;
        if(savedInstanceState != null) {
            // A missing key defaults to showing captions.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.captionsVisible = captionState;
        this.recipeHelper = RecipeHelper.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new Photogallery_1619386368_e0d1d50067.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The gap between pages is 16 dp converted to pixels.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.getResources().getDisplayMetrics())));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if(index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // onDelayedAdLoad repeats this same load into the same layout.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.canSetWallpaper) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if(this.canShare) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if(!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.canShare) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                // Keeps Share in the toolbar rather than the overflow.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;
                int current = this.pager.getCurrentItem();
                // The current page animates its change; the cached neighbours below switch without
                // animation.
                this.refreshFragment(current, this.captionsVisible, true);
                int position = 0;
                while(position < this.pagerAdapter.getCount()) {
                    // Only fragments still held by the adapter are updated; others pick up the state when created.
                    Fragment fragment = null;
                    // A missing or cleared reference leaves fragment null; the null check below
                    // skips it.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentCache.get(position);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if((position != current) && (photoFragment != null)) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }

                    ++position;
                }

                return true;
            }
            case R.id.set_as_wallpaper: {
                this.checkPermissionThenSetWallpaper();
                return true;
            }
            case R.id.share: {
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2: {
                // An empty grantResults array, as when the request is cancelled, does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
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
        this.setContentView(R.layout.photo_main);
    }

    /**
     * On API 9 and up, or when WallpaperHelper prefers a chooser, the photo goes through
     * attachPhotoAsWallpaper. Otherwise the asset is streamed into WallpaperManager, with
     * wallpaperPending raised so the receiver toasts success. An IOException clears the flag and
     * shows a failure toast. Nothing happens when wallpaper setting is off or the position has no
     * asset path.
     */
    private void setAsWallpaper(int position) {
        if(this.canSetWallpaper) {
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserPreferred())) {
                this.attachPhotoAsWallpaper(position);
            }
            else {
                String assetPath = this.getPhotoPath(position);
                if(assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        try(InputStream input = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    }
                    catch(IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into Pictures, gets or creates its MediaStore content URI, and offers an
     * ATTACH_DATA chooser so another app can use the image. If no app can take it,
     * WallpaperHelper's fallback runs when available; otherwise the asset is streamed into
     * WallpaperManager as in setAsWallpaper. When no MediaStore URI comes back, nothing is
     * offered.
     */
    private void attachPhotoAsWallpaper(int position) {
        if(this.canSetWallpaper) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // canSetWallpaper is true inside this branch, so the copy is named "wallpaper".
                Uri fileUri = this.copyPhotoToPictures(position, this.canSetWallpaper);
                Uri mediaUri = Photogallery_1619386368_e0d1d50067.findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if(mediaUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants read and write access to the URI to the app that takes the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser gets the new-task flag so it starts in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                        return;
                    }
                    catch(ActivityNotFoundException e) {
                        if(WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }

                        // No app can take the image, so the wallpaper is set directly.
                        try {
                            if(assetPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try(InputStream input = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(input);
                                    }
                                    this.getActivityTitleForAnalytics();
                                    return;
                                }
                                catch(IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        }
                        catch(NullPointerException npe) {
                            return;
                        }
                    }
                }
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which acts only on the positive button.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    // Appends a counter to the name until no file with that name exists.
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        int counter = 0;
        File candidate = new File(directory, fileName);
        while(true) {
            if(!candidate.exists()) {
                break;
            }

            ++counter;
            fileName = baseName + counter + extension;
            candidate = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * On WALLPAPER_CHANGED, it toasts success only while a direct set is pending, then clears the
     * flag. A wallpaper change made through the chooser or by another app shows nothing here.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Photogallery_1619386368_e0d1d50067.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1619386368_e0d1d50067.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo and keeps weak references to live fragments by
     * position, so the activity can push caption changes to them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references do not keep fragments alive; destroyItem clears the entry's reference,
         * and instantiateItem replaces it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentCache.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is the files array length, re-read on every call.
            return Photogallery_1619386368_e0d1d50067.this.getResources().getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Photogallery_1619386368_e0d1d50067.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_captions);
                if((files != null) && (titles != null) && (captions != null)) {
                    // Each fragment is built with the caption state current at creation, so a page
                    // created after a toggle already matches it.
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1619386368_e0d1d50067/gallery_4/" + files[position], titles[position], captions[position], Photogallery_1619386368_e0d1d50067.this.captionsVisible, Photogallery_1619386368_e0d1d50067.this.recipeHelper);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                // Any earlier reference for this position is cleared before the new one replaces
                // it.
                WeakReference<Fragment> reference = this.fragmentCache.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

}
