/*
 * Runs a camera screen with a golden-cut overlay image. `onCreate` requests the camera and storage
 * permissions, restores flash index, camera facing and last photo path from preferences into
 * `CameraUtils` statics, wires the click and swipe handlers, and applies those settings.
 * `onResume` starts the camera once both permissions are granted, and `onPause` stops it. A taken
 * picture arrives as bytes in the camera callback, which writes a file, records its path and shows
 * it as a round thumbnail. Swipes flip the overlay with 3D animations, and the rotate button turns
 * it in 90-degree steps.
 */
package sk.talberel.fibonacci;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sk.talberel.fibonacci.dialog.SwipeDialog;
import sk.talberel.fibonacci.helpers.AppPreferences;
import sk.talberel.fibonacci.helpers.Callback;
import sk.talberel.fibonacci.helpers.CameraUtils;
import sk.talberel.fibonacci.touch.CameraTouchListener;
import sk.talberel.fibonaccipro.R;

public class MainActivity extends BaseActivity {

    /**
     * `SWIPE` is set while the swipe dialog is open, and `CAMERA` is restored when the dialog
     * closes.
     */
    protected enum Mode {
        CAMERA, SWIPE, PURCHASE
    };

    /**
     * Static, so it outlives a recreated activity in the same process. It is cleared only after
     * `onResume` starts the camera with both permissions granted, so later `onCreate` calls take
     * the `onNextLoad` path and skip the swipe dialog.
     */
    private static boolean firstLoading = true;
    /**
     * Matched in `onRequestPermissionsResult` to recognise the answer to the request made in
     * `onCreate`.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    private SensorManager sensorManager;

    private CameraView mCameraView;

    private ImageView flashImgView;
    private ImageView takePhotoImgView;
    private ImageView switchCameraImgView;
    private ImageView galleryImgView;
    private ImageView rotateImgView;
    private ImageView goldenCutImgView;
    private Handler backgroundHandler;

    private boolean flippedX = true;
    private boolean flippedY = true;
    /**
     * Current overlay rotation in degrees, always kept at 0, 90, 180 or 270. `applyCameraSettings`
     * turns it +90 at start, so the overlay first appears at 270.
     */
    private int goldenRotation = 180;

    /**
     * Indexed by `flashModeIndex` and passed to `setFlash`; the index, not the array value, is
     * what gets persisted as "flashMode", so stored values must stay within 0..2.
     */
    private static final int[] flashModes = { 3, 1, 0 };
    private int flashModeIndex = 0;

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("MainActivity.class", "onCameraOpened");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("MainActivity.class", "onPictureTaken " + data.length);
            // An empty capture is dropped, so no file is created and the thumbnail is kept.
            if(data.length <= 0) {
                return;
            }
            savePhoto(data);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("MainActivity.class", "onCameraClosed");
        }

    };

    /**
     * Used by `onResume` to start the camera.
     */
    private Callback cameraStarter = () -> startCamera();

    /**
     * The larger absolute velocity picks the axis. For example, (300, -1200) has |y| > |x|, so
     * `animateRotationX` runs, and since y is negative it animates 0 to 180.
     */
    private void handleSwipe(float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            animateRotationY(velocityX);
        } else {
            animateRotationX(velocityY);
        }
    }

    private void onRotateClick(View view) {
        rotateGoldenImage(-90);
    }

    /**
     * Writes the JPEG bytes to a new file, then asks the media scanner to index it. It saves the
     * path so `loadPreferences` can restore the thumbnail on a later launch, and loads the file as
     * a circle-cropped thumbnail. On `IOException` the path is not saved and the thumbnail stays
     * as it was; the finally block closes the stream when the write fails before the explicit
     * close.
     */
    private void savePhoto(byte[] data) {
        File file = CameraUtils.createImageFile();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
            os.close();
            CameraUtils.scanFile(getApplicationContext(), file.getPath());
            AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
            appPreferences.putString("lastPhotoPath", file.getPath());
            Glide.with(MainActivity.this)
                    .load(file.getPath())
                    .apply(RequestOptions.circleCropTransform())
                    .into(galleryImgView);
        } catch (IOException e) {
            Log.w("MainActivity.class", "Cannot write to " + file, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private void animateRotationY(float velocityX) {
        // Positive velocity animates 0 to 180 degrees and negative animates 180 to 0, each from
        // its fixed start angle rather than the view's current one.
        ObjectAnimator animator = velocityX > 0
                ? ObjectAnimator.ofFloat(goldenCutImgView, "rotationY", 0f, 180f)
                : ObjectAnimator.ofFloat(goldenCutImgView, "rotationY", 180f, 0f);
        animator.setDuration(500);
        animator.start();
        flippedY = !flippedY;
    }

    private void onGalleryClick(View view) {
        openGallery();
    }

    private void animateRotationX(float velocityY) {
        // Upward swipes (negative velocity) animate 0 to 180, and downward swipes animate 180 to
        // 0.
        ObjectAnimator animator = velocityY < 0
                ? ObjectAnimator.ofFloat(goldenCutImgView, "rotationX", 0f, 180f)
                : ObjectAnimator.ofFloat(goldenCutImgView, "rotationX", 180f, 0f);
        animator.setDuration(500);
        animator.start();
        flippedX = !flippedX;
    }

    private void onFlashClick(View view) {
        switchFlashMode();
    }

    private void onSwitchCameraClick(View view) {
        switchCamera();
    }

    private void onTakePhotoClick(View view) {
        takePhoto();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera);

        // Runtime permission requests exist only on API 23 and above; older versions grant these
        // at install. The request does not block, so `onCreate` carries on and the camera is
        // started later in `onResume`.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED ) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);

        }

        // Order matters: `applyCameraSettings` reads the `CameraUtils` statics and
        // `flashModeIndex` set here, and `initListeners` needs the views found by `initViews`.
        loadPreferences();

        initViews();
        initListeners();
        applyCameraSettings();

        if (firstLoading) {
            Log.d("MainActivity.class", "firstLoading");
            showSwipeDialog();
            onFirstLoad();
        } else {
            Log.d("MainActivity.class", "nextLoadings");
            onNextLoad();
        }
        // Hides the progress indicator once the setup above has finished.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void loadPreferences() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // The stored value doubles as the index into `flashModes`, so it must be one written by
        // `switchFlashMode`.
        CameraUtils.flashMode = appPreferences.getInt("flashMode");
        flashModeIndex = CameraUtils.flashMode;
        final String cameraId = appPreferences.getString("cameraId");
        // An empty stored string leaves the existing `CameraUtils` value in place.
        if(!cameraId.equals("")){
            CameraUtils.cameraId = cameraId;
        }
        final String currentPhotoPath = appPreferences.getString("lastPhotoPath");
        if(!currentPhotoPath.equals("")){
            CameraUtils.currentPhotoPath = currentPhotoPath;
        }
    }

    private void initViews(){
        Log.d("MainActivity.class", "initVariables()");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Get Elements
        flashImgView = findViewById(R.id.flashImgView);
        takePhotoImgView = findViewById(R.id.takePhotoImgView);
        switchCameraImgView = findViewById(R.id.switchCameraImgView);
        galleryImgView = findViewById(R.id.galleryImgView);
        rotateImgView = findViewById(R.id.rotateImgView);
        goldenCutImgView = findViewById(R.id.golden_cut_img_view);
        mCameraView = findViewById(R.id.cameraView);
        // The camera callback is registered only if the layout has a camera view; the other views
        // are used unchecked by `initListeners`.
        if(mCameraView != null){
            mCameraView.addCallback(mCallback);
        }
    }

    private void initListeners(){
        Log.d("MainActivity.class", "initListeners()");
        takePhotoImgView.setOnClickListener(view -> onTakePhotoClick(view));
        switchCameraImgView.setOnClickListener(view -> onSwitchCameraClick(view));
        flashImgView.setOnClickListener(view -> onFlashClick(view));
        galleryImgView.setOnClickListener(view -> onGalleryClick(view));
        rotateImgView.setOnClickListener(view -> onRotateClick(view));
        initTouchListener();
    }

    private void showSwipeDialog(){
        // Shown only while the "swipe_dialog" flag reads false (its default). `mode` stays `SWIPE`
        // until the dialog's `onClose` sets it back to `CAMERA`.
        if(!AppPreferences.getInstance().getBoolean("swipe_dialog", false)){
            SwipeDialog d = new SwipeDialog(this) {
                @Override
                public void onClose() {
                    Log.d("MainActivity.class", "");
                    mode = Mode.CAMERA;
                }
            };
            // A transparent window background leaves only the dialog's own layout visible.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.show();
            mode = Mode.SWIPE;
        }
    }

    private void initTouchListener(){
        if(mCameraView != null){
            // Only swipes are acted on; pinch and touch-down events are ignored.
            mCameraView.setOnTouchListener(new CameraTouchListener() {

                @Override
                public void onSwipe(float velocityX, float velocityY) {
                    handleSwipe(velocityX, velocityY);
                }

                @Override
                public void onPinch(float originalZoom, float zoom) {
                }

                @Override
                public void onDown(MotionEvent event) {
                }
            });
        }
    }

    private void applyCameraSettings() {
        if (mCameraView != null) {
            // restore saved facing and flash mode
            if(CameraUtils.cameraId.equals("1")){
                mCameraView.setFacing(1);
            }
            // Index 0 skips `setFlash` and leaves the camera's own flash setting, but the icon is
            // still refreshed below.
            if (flashModeIndex != 0) {
                mCameraView.setFlash(flashModes[flashModeIndex]);
                CameraUtils.updateFlashIcon(this);
            }
        }
        // set golden cut rotation
        rotateGoldenImage(90f);
        loadLastPhoto();
        CameraUtils.updateFlashIcon(this);
    }

    private void loadLastPhoto(){
        // With no saved path, no thumbnail is loaded.
        if(CameraUtils.currentPhotoPath != null){
            Glide.with(this)
                    .load(CameraUtils.currentPhotoPath)
                    .apply(RequestOptions.circleCropTransform())
                    .into(galleryImgView);
        }
    }

    private void takePhoto(){
        Log.d("MainActivity.class", "takePhoto()");
        if(mCameraView != null) {
            Log.d("MainActivity.class", "takePhoto: mCameraView != null");
            // The result is delivered asynchronously to `mCallback.onPictureTaken`.
            mCameraView.takePicture();
        }
    }

    private void switchCamera(){
        Log.d("MainActivity.class", "switchCamera()");
        if(mCameraView != null) {

            int facing = mCameraView.getFacing();
            // Facing and `cameraId` are toggled separately: facing from the view's current value,
            // and the id between "0" and "1". The id is then persisted for the next launch.
            mCameraView.setFacing(facing == 1 ? 0 : 1);
            CameraUtils.cameraId = CameraUtils.cameraId.equals("0") ? "1" : "0";
            AppPreferences.getInstance(MainActivity.this).putString("cameraId", CameraUtils.cameraId);
            // Reapplies the selected flash mode to the newly chosen camera.
            mCameraView.setFlash(flashModes[flashModeIndex]);
            CameraUtils.updateFlashIcon(MainActivity.this);
        }
    }

    private void switchFlashMode(){
        Log.d("MainActivity.class", "switchFlashMode()");
        if(mCameraView != null) {
            // Cycles the index 0, 1, 2, 0; for example, index 2 becomes 3 % 3 = 0.
            flashModeIndex = (++flashModeIndex) % flashModes.length;
            mCameraView.setFlash(flashModes[flashModeIndex]);
            CameraUtils.flashMode = flashModeIndex;
            AppPreferences.getInstance(this).putInt("flashMode", CameraUtils.flashMode);
            CameraUtils.updateFlashIcon(this);
        }
    }

    private void openGallery(){
        Log.d("MainActivity.class", "openGallery() ");
        // Sends an implicit view request for any image type with no data URI and starts it in a
        // new task. If no installed app handles it, `startActivity` throws
        // `ActivityNotFoundException`.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startCamera(){
        if(mCameraView != null) {
            mCameraView.start();
        }
    }

    public void rotateGoldenImage(float direction) {
        Log.d("MainActivity.class", "setAndRotGoldenImg()");

        // Positive direction adds 90 modulo 360, so 270 becomes 0. Otherwise 90 is subtracted,
        // with 0 wrapping to 270.
        int degrees = direction > 0 ? (goldenRotation + 90) % 360
                : (goldenRotation == 0 ? 270 : goldenRotation - 90);
        goldenRotation = degrees;

        // Rotates the bitmap through a Glide transform instead of the view, so the view's
        // `rotationX` and `rotationY` stay under the swipe animations' control.
        Glide.with(this)
                .load(R.drawable.golden_cut)
                .transform(new Rotate(degrees))
                .into(goldenCutImgView);
    }

    @Override
    public void onDestroy() {
        Log.d("MainActivity.class", "onDestroy");
        super.onDestroy();
        if (backgroundHandler != null) {
            // `quitSafely`, available from API 18, lets messages already due finish first; older
            // versions fall back to `quit`.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    @Override
    public void onPause() {
        Log.d("MainActivity.class", "onPause()");
        // Stops the camera before `super.onPause` so it is released while the screen goes away;
        // `onResume` starts it again.
        if (mCameraView != null) {
            mCameraView.stop();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d("MainActivity.class", "onResume()");
        // If either permission is missing, the camera stays off. After the user answers the
        // permission dialog the activity resumes, so this check runs again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED)
        {
            Log.d("MainActivity.class", "if (firstLoading) {");
            cameraStarter.run();
            MainActivity.firstLoading = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d("MainActivity.class", "onRequestPermissionsResult()");

        // Each denied entry shows the toast and calls `finish`. An empty result array, as when the
        // request is interrupted, leaves the activity open without a camera.
        if(requestCode == REQUEST_CAMERA_PERMISSION){
            Log.d("MainActivity.class", "onRequestPermissionsResult() if (requestCode == REQUEST_CAMERA_PERMISSION)");

            for(int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.d("MainActivity.class", "onRequestPermissionsResult()if (grantResults[0] != PackageManager.PERMISSION_GRANTED)");
                    Toast.makeText(this, getString(R.string.cannot_use_without_permission), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            Log.d("MainActivity.class", "onRequestPermissionsResult()  } else {");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
