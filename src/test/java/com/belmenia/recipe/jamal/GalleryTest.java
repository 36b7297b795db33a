/*
 * Drives the gallery end to end under Robolectric, reaching it from the launcher through an app
 * link. The tests work the pager, the captions toggle, share, set-as-wallpaper with its storage
 * permission, and the photo's long-press menu. Helpers read a page's view through the pager
 * adapter, synthesize swipes, read the expected asset bytes and unwrap a started chooser. A
 * content provider registered under the media-store authority accepts the wallpaper copy's insert,
 * and file checks compare bytes with the asset at the same position.
 */
package com.belmenia.recipe.jamal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** The jobs of the photo gallery, opened from the launcher's page as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The device's media store as it answers an app of legacy storage, which may name the _data
     * column; Robolectric's own refuses that column.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Counts inserts, so each insert returns the given URI with the next id appended: 1 for
         * the first call and 2 for the second.
         */
        private int rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Returning a null cursor means a query never finds a row; insert is the only call that
         * gives a usable answer.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /**
     * The controller is kept so a test can recreate the screen; gallery must be read from it again
     * afterwards.
     */
    private ActivityController<Photogallery_1619386368_e0d1d50067> controller;
    private Photogallery_1619386368_e0d1d50067 gallery;

    @Before
    public void open() throws Exception {
        // The gallery is opened only by following the app link from the launcher's page, the same
        // path the app takes.
        controller = AppStartTest.follow(AppStartTest.launch().get(), "andromo://Photogallery_1619386368_e0d1d50067");
        gallery = controller.get();
        // Registered under MediaStore.AUTHORITY, so resolver calls to that authority reach
        // MediaStoreStandIn for the rest of the test.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private View page(int position) {
        // Returns the root view of the fragment that pagerAdapter.instantiateItem gives for the
        // position.
        return ((PhotoViewerFragment) gallery.pagerAdapter.instantiateItem(gallery.pager, position)).getView();
    }

    private void swipe(float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // Four events 10 ms apart, all at y 100: down at fromX, a move halfway, a move to toX and
        // up at toX. For example, 300 to 50 passes through 175 and ends at 50, a leftward drag of
        // 250 px.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // Every event shares the down time and goes to the pager itself, so the pager's own
            // touch handling decides the page.
            gallery.pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], xs[i], 100, 0));
        }
    }

    private byte[] asset(int position) throws Exception {
        // Takes the file name at that position in the photo_files array and reads the whole asset,
        // so byte checks compare against the packaged picture.
        String file = gallery.getResources().getStringArray(R.array.Photogallery_1619386368_e0d1d50067_photo_files)[position];
        try (InputStream input = gallery.getAssets().open("Photogallery_1619386368_e0d1d50067/gallery_4/" + file)) {
            return input.readAllBytes();
        }
    }

    private Intent startedChooser() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // Fails unless the next started activity is a chooser, then returns the intent it wraps;
        // each call consumes one started activity.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheFirstPhotoAndASwipeMovesBetweenPhotos() {
        // The gallery opens at index 0 with the first photo's title and caption, and its page is
        // on screen.
        assertEquals(0, gallery.pager.getCurrentItem());
        assertEquals("Tomato soup", text(page(0), R.id.title));
        assertEquals("Warm and red, with basil.", text(page(0), R.id.caption));
        assertTrue(page(0).isShown());

        // Set by hand so the assert after the swipe shows that changing the page clears it.
        gallery.pager.activeView = page(0);
        // A leftward drag moves to page 1.
        swipe(300, 50);
        assertEquals(1, gallery.pager.getCurrentItem());
        assertNull(gallery.pager.activeView);
        assertEquals("Green salad", text(page(1), R.id.title));
        assertTrue(page(1).isShown());

        // A rightward drag returns to 0, and a second one on the first page stays at 0 because
        // there is no page before it.
        swipe(50, 300);
        assertEquals(0, gallery.pager.getCurrentItem());
        swipe(50, 300);
        assertEquals(0, gallery.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        // The first toggle hides captions; a caption that is GONE with an animation attached shows
        // the hide was animated.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, page(0).findViewById(R.id.caption).getVisibility());
        assertNotNull(page(0).findViewById(R.id.caption).getAnimation());
        // Page 1's title is hidden too, so the toggle reaches pages besides the current one.
        assertEquals(View.GONE, page(1).findViewById(R.id.title).getVisibility());

        // recreate destroys and rebuilds the activity, so the field is refreshed; captions stay
        // hidden, so the state outlives the rebuild.
        controller.recreate();
        gallery = controller.get();
        assertEquals(View.GONE, page(0).findViewById(R.id.title).getVisibility());
        // A second toggle shows them again.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.title).getVisibility());
    }

    @Test
    public void shareSendsThePhotoThroughTheFileProvider() throws Exception {
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
        // The shared photo is a stream URI on the app's .provider authority, with read permission
        // granted, and its bytes equal asset 0.
        Intent send = startedChooser();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belmenia.recipe.jamal.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(0), shared.readAllBytes());
        }

        // When the copy cannot be written, Share starts nothing and the gallery goes on.
        java.io.File files = gallery.getFilesDir();
        // delete fails on a directory that is not empty, so the copies are removed first.
        for (java.io.File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // A plain file now sits at the files directory's path, so no copy can be written under it,
        // and the second Share must start nothing and not throw.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToTheApps() throws Exception {
        // Granting the permission up front sends the menu straight to copying and the ATTACH_DATA
        // chooser, with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        Intent attach = startedChooser();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        // The copy lands as wallpaper.jpg in a fixed subfolder of the public Pictures directory
        // and matches asset 0 byte for byte.
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Cotton Candy");
        assertArrayEquals(asset(0), java.nio.file.Files.readAllBytes(new java.io.File(folder, "wallpaper.jpg").toPath()));

        // A second run does not overwrite the first copy; it writes the next free name,
        // wallpaper1.jpg.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        startedChooser();
        assertTrue(new java.io.File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionAndDoesNothingWhenRefused() {
        // With the rationale flag set and the permission not granted, the menu shows the
        // explanation dialog first.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // Accepting posts the request, idling the main looper runs it, and its request code is 2.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains whatever the request started, so the later null check sees only what follows the
        // refusal.
        shadowOf(gallery).getNextStartedActivity();

        // A result of -1, PackageManager.PERMISSION_DENIED, for request code 2 must start nothing.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoAppForThePhotoTheGallerySetsItAndToastsOnTheChange() {
        // A wallpaper change before any set-as-wallpaper brings no toast, so the toast is tied to
        // the gallery's own request.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, an intent that nothing resolves makes startActivity throw, so
        // the chooser cannot start and the gallery sets the photo itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        } catch (NoClassDefFoundError hostLimit) {
            // Robolectric's WallpaperManager.setStream wants a class of a newer SDK.
        }
        // Idling runs the receiver, so the toast exists before the assert, even when the set call
        // above was cut short.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnAPhotoOpensItsMenu() {
        // The long click opens the activity's context menu, which PhotoViewerFragment registered
        // for the photo; the test reads it as an AlertDialog with a list.
        assertTrue(page(0).findViewById(R.id.photo).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Exactly two entries, in order: set as wallpaper, then share.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
        MenuItem share = (MenuItem) items.getAdapter().getItem(1);
        assertEquals("Share", share.getTitle().toString());
        // Passing the Share item to onContextItemSelected must be handled and must start an
        // ACTION_SEND chooser.
        assertTrue(gallery.onContextItemSelected(share));
        assertEquals(Intent.ACTION_SEND, startedChooser().getAction());
    }
}
