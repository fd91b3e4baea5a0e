// Stand-in for Google's CameraView: the phone's camera is a device that is not here,
// so a started camera takes blank frames the size of the view.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {}

        // data is a JPEG
        public void onPictureTaken(CameraView cameraView, byte[] data) {}

        public void onCameraClosed(CameraView cameraView) {}
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean started;
    private int facing;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
        for (Callback callback : callbacks) callback.onCameraOpened(this);
    }

    public void stop() {
        started = false;
        for (Callback callback : callbacks) callback.onCameraClosed(this);
    }

    public void takePicture() {
        // Before start this does nothing; CameraView throws IllegalStateException.
        if (!started) return;
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (Callback callback : callbacks) callback.onPictureTaken(this, jpeg.toByteArray());
    }

    // 0 back, 1 front
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    // 0 off, 1 on, 3 auto; there is no flash here to set
    public void setFlash(int flash) {
    }
}
