/*
 * Runs MainActivity through create and start, answers its permission request with a grant, and
 * then finishes the lifecycle through resume and visible. It asserts nothing; it only prints five
 * facts read from the resulting views. These are whether the camera reported open, the flash
 * icon's resource name, whether the swipe dialog is showing, the overlay size, and whether a
 * last-photo thumbnail exists.
 */
package sk.talberel.fibonacci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sk.talberel.fibonaccipro.R;

/** Starts the app as a phone does, with Robolectric as its host, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The controller stops after start so that the callback is attached before resume, which
        // is when the camera opens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        // The flag is a one-element array because the anonymous callback can only capture
        // effectively final locals; it writes through the array instead.
        boolean[] open = {false};
        ((CameraView) activity.findViewById(R.id.cameraView)).addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) { open[0] = true; }

            @Override
            public void onCameraClosed(CameraView cameraView) { open[0] = false; }
        });
        // The user grants what the app asks for
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Request code 200 is the code the activity uses for its request. The two results assume
        // it asked for exactly two permissions.
        activity.onRequestPermissionsResult(200, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // postCreate receives no saved state, as on a cold start.
        controller.postCreate(null).resume().visible();

        Dialog dialog = ShadowDialog.getLatestDialog();
        Drawable flash = ((ImageView) activity.findViewById(R.id.flashImgView)).getDrawable();
        Drawable overlay = ((ImageView) activity.findViewById(R.id.golden_cut_img_view)).getDrawable();
        Drawable thumbnail = ((ImageView) activity.findViewById(R.id.galleryImgView)).getDrawable();
        System.out.println("camera: " + (open[0] ? "open" : "closed"));
        // The name comes from the resource id Robolectric recorded when the drawable was inflated.
        // This only works if the icon was set from a resource.
        System.out.println("flash icon: " + activity.getResources().getResourceEntryName(shadowOf(flash).getCreatedFromResId()));
        System.out.println("swipe dialog: " + (dialog != null && dialog.isShowing() ? "shown" : "not shown"));
        // A BitmapDrawable means the overlay picture was loaded; its intrinsic size shows which
        // way it is turned.
        System.out.println("overlay: " + (overlay instanceof BitmapDrawable
                ? "golden cut " + overlay.getIntrinsicWidth() + "x" + overlay.getIntrinsicHeight() : "none"));
        System.out.println("last photo: " + (thumbnail != null ? "shown" : "none"));
    }
}
