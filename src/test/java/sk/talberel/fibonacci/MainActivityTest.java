/*
 * Robolectric tests of MainActivity, its swipe dialog, its camera controls and
 * CameraTouchListener. Each test launches the activity with or without granted permissions. It
 * then drives views by clicks, touch events or lifecycle calls, and checks the result through
 * shadows and through the app's preferences file. setUp clears static state in AppPreferences,
 * MainActivity and CameraUtils before each test, because that state would otherwise leak from one
 * launch into the next within the same JVM.
 */
package sk.talberel.fibonacci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sk.talberel.fibonacci.helpers.AppPreferences;
import sk.talberel.fibonacci.helpers.CameraUtils;
import sk.talberel.fibonacci.touch.CameraTouchListener;
import sk.talberel.fibonaccipro.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This order differs from the one the app requests; granting does not depend on order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton makes AppPreferences rebuild against this test's application
        // rather than one from an earlier test.
        setStatic(AppPreferences.class, "instance", null);
        // firstLoading is static, so a value left by an earlier launch would otherwise carry into
        // this one.
        setStatic(MainActivity.class, "firstLoading", true);
        // Starting values: flash mode 0, shown as ic_flash_auto; camera "0", matching facing 0;
        // and no photo path.
        CameraUtils.flashMode = 0;
        CameraUtils.cameraId = "0";
        CameraUtils.currentPhotoPath = null;
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. The file name matches the one AndroidAppTest shows
        // AppPreferences writing to.
        preferences = app.getSharedPreferences("sk.talberel.fibonaccipro", 0);
    }

    /**
     * Writes a private static field through reflection; the null target works because the field is
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Without granted permissions the activity must request them. setup() carries it through
     * create, start, resume and visible.
     */
    private MainActivity launch(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event whose down time and event time are both 0. The events are not
        // recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String drawableName(ImageView view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static Bitmap bitmap(ImageView view) {
        // Fails with a ClassCastException if the view holds anything other than a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void firstLaunchAsksForPermissionsShowsSwipeDialogAndHidesProgress() {
        MainActivity activity = launch(false);

        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The activity asks for storage before camera.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // With nothing stored yet, the dialog appears on first launch even before any permission
        // is answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void deniedPermissionShowsToastAndFinishes() {
        MainActivity activity = launch(false);

        // One denied entry out of two is enough for the toast and the finish.
        activity.onRequestPermissionsResult(200, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.cannot_use_without_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeDialogCheckBoxIsRememberedAndCloseDismisses() throws Exception {
        launch(true);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.checkBox).performClick();
        // The choice is stored as soon as the box is clicked, before the dialog is closed.
        assertTrue(preferences.getBoolean("swipe_dialog", false));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the latest dialog makes a null result prove that no dialog was created.
        // Resetting firstLoading leaves the stored preference as the only thing that can suppress
        // the dialog.
        ShadowDialog.reset();
        setStatic(MainActivity.class, "firstLoading", true);
        launch(true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void galleryButtonOpensImageViewer() {
        launch(true).findViewById(R.id.galleryImgView).performClick();

        // Robolectric records started intents instead of launching them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/*", intent.getType());
    }

    @Test
    public void swipeOnCameraFlipsOverlay() {
        MainActivity activity = launch(true);
        View camera = activity.findViewById(R.id.cameraView);
        View overlay = activity.findViewById(R.id.golden_cut_img_view);

        touch(camera, MotionEvent.ACTION_DOWN, 10, 10);
        // The move is dx 190 and dy 10, mostly horizontal, so the overlay flips about the Y axis
        // to 180.
        touch(camera, MotionEvent.ACTION_UP, 200, 20);
        // Advancing the main looper's clock by a second runs whatever the flip scheduled on it
        // before the rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(180f, overlay.getRotationY(), 0f);
        assertEquals(0f, overlay.getRotationX(), 0f);

        touch(camera, MotionEvent.ACTION_DOWN, 10, 300);
        // The move is dx 10 and dy -200, mostly vertical, so the flip is about the X axis.
        touch(camera, MotionEvent.ACTION_UP, 20, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(180f, overlay.getRotationX(), 0f);
    }

    /**
     * Builds one ACTION_MOVE with two pointers at x 0 and x spacing, both at y 0, so the distance
     * between the fingers equals spacing.
     */
    private static MotionEvent twoFingers(float spacing) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i * spacing;
        }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchListenerTellsSwipesFromShortMovesAndPinches() {
        List<String> calls = new ArrayList<>();
        CameraTouchListener listener = new CameraTouchListener() {
            @Override
            public void onSwipe(float deltaX, float deltaY) { calls.add("swipe"); }

            @Override
            public void onDown(MotionEvent event) { calls.add("down"); }

            @Override
            public void onPinch(float lastSpacing, float newSpacing) { calls.add("pinch " + lastSpacing + " " + newSpacing); }
        };
        View view = new View(app);
        view.setOnTouchListener(listener);

        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 99, -99);
        // A move of 99 pixels right and 99 pixels up reports only onDown; a move this size is not
        // taken as a swipe.
        assertEquals(List.of("down"), calls);

        // The first two-finger move only sets a starting spacing; the second reports the pinch
        // from 30 to 40.
        view.dispatchTouchEvent(twoFingers(30));
        view.dispatchTouchEvent(twoFingers(40));
        // This UP is 300 pixels right of the last DOWN, yet no swipe is reported after a pinch.
        touch(view, MotionEvent.ACTION_UP, 300, 0);
        assertEquals(List.of("down", "pinch 30.0 40.0"), calls);

        view.dispatchTouchEvent(twoFingers(100));
        view.dispatchTouchEvent(twoFingers(110));
        // The new pinch starts from 100, not from the earlier 40, so the spacing does not carry
        // across the UP.
        assertEquals(List.of("down", "pinch 30.0 40.0", "pinch 100.0 110.0"), calls);
    }

    /**
     * Records the order of open and close callbacks.
     */
    private static class CameraEvents extends CameraView.Callback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onCameraOpened(CameraView cameraView) { events.add("opened"); }

        @Override
        public void onCameraClosed(CameraView cameraView) { events.add("closed"); }
    }

    @Test
    public void cameraOpensOnResumeAndClosesOnPause() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The callback is attached after create and start but before resume, so it sees the open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        CameraEvents camera = new CameraEvents();
        ((CameraView) controller.get().findViewById(R.id.cameraView)).addCallback(camera);

        controller.postCreate(null).resume();
        assertEquals(List.of("opened"), camera.events);
        controller.pause();
        assertEquals(List.of("opened", "closed"), camera.events);
    }

    @Test
    public void takePhotoSavesScansAndShowsIt() {
        MainActivity activity = launch(true);
        View camera = activity.findViewById(R.id.cameraView);

        activity.findViewById(R.id.takePhotoImgView).performClick();

        // Photos go under DCIM/Camera. Exactly one file is expected, the one this click saved.
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        // The saved picture has the size of the camera view it was taken from.
        assertEquals(camera.getWidth(), photo.getWidth());
        assertEquals(camera.getHeight(), photo.getHeight());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast must be the media scan request for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photos[0]), scan.getData());
        assertEquals(photos[0].getPath(), preferences.getString("lastPhotoPath", ""));
        // The thumbnail is circle-cropped, so its width is the photo's shorter side.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        assertEquals(side, bitmap(activity.findViewById(R.id.galleryImgView)).getWidth());
    }

    @Test
    public void flashButtonCyclesAutoOnOff() {
        MainActivity activity = launch(true);
        ImageView flash = activity.findViewById(R.id.flashImgView);
        assertEquals("ic_flash_auto", drawableName(flash));

        String[] icons = {"ic_flash_on", "ic_flash_off", "ic_flash_auto"};
        for (int i = 0; i < icons.length; i++) {
            flash.performClick();
            // The cycle runs 0 auto, 1 on, 2 off, then back to 0. For i = 0, 1 and 2 the expected
            // modes are 1, 2 and 0.
            assertEquals((i + 1) % 3, preferences.getInt("flashMode", -1));
            assertEquals(icons[i], drawableName(flash));
        }
    }

    @Test
    public void switchCameraButtonTogglesFacing() {
        MainActivity activity = launch(true);
        CameraView camera = activity.findViewById(R.id.cameraView);
        View button = activity.findViewById(R.id.switchCameraImgView);

        button.performClick();
        // Each click switches between facing 0 and 1 and stores the matching cameraId string.
        assertEquals(1, camera.getFacing());
        assertEquals("1", preferences.getString("cameraId", ""));
        button.performClick();
        assertEquals(0, camera.getFacing());
        assertEquals("0", preferences.getString("cameraId", ""));
    }

    @Test
    public void nextLaunchRestoresFacingAndFlash() {
        // commit writes synchronously, so the values are in place before the activity reads them
        // at launch.
        preferences.edit().putString("cameraId", "1").putInt("flashMode", 2).commit();

        MainActivity activity = launch(true);

        assertEquals(1, ((CameraView) activity.findViewById(R.id.cameraView)).getFacing());
        // Flash mode 2 restores as ic_flash_off, the same as the second step of the click cycle.
        assertEquals("ic_flash_off", drawableName(activity.findViewById(R.id.flashImgView)));
    }

    @Test
    public void overlayIsTurnedAtLaunchAndByTheRotateButton() {
        MainActivity activity = launch(true);
        ImageView overlay = activity.findViewById(R.id.golden_cut_img_view);
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.golden_cut);
        // The picture must not be square, or the width could not show whether it was turned.
        assertTrue(art.getWidth() != art.getHeight());

        // At launch the overlay is already turned, since its width equals the picture's height.
        // Each rotate click swaps the width back or forth again.
        assertEquals(art.getHeight(), bitmap(overlay).getWidth());
        activity.findViewById(R.id.rotateImgView).performClick();
        assertEquals(art.getWidth(), bitmap(overlay).getWidth());
        activity.findViewById(R.id.rotateImgView).performClick();
        assertEquals(art.getHeight(), bitmap(overlay).getWidth());
    }

    @Test
    public void lastPhotoShowsCircleCropped() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.jpeg");
        // A 40 by 20 picture has a centred 20 by 20 square for the circle crop.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        preferences.edit().putString("lastPhotoPath", photo.getPath()).commit();

        Bitmap thumbnail = bitmap(launch(true).findViewById(R.id.galleryImgView));
        assertEquals(20, thumbnail.getWidth());
        assertEquals(20, thumbnail.getHeight());
        // Corner (0, 0) lies outside the circle, so it is transparent.
        assertEquals(0, Color.alpha(thumbnail.getPixel(0, 0)));
        // Pixel (10, 10) is the centre. Its red is only required to be above 200 because JPEG
        // compression is lossy.
        assertTrue(Color.red(thumbnail.getPixel(10, 10)) > 200);
    }
}
