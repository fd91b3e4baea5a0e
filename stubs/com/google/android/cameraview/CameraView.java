// Stand-in for Google's CameraView (ProGuard-renamed): the phone's camera is a device that is not here,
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

    public abstract static class a {
        // The camera has opened
        public void a(CameraView cameraView) {}

        // A picture was taken, as JPEG
        public void a(CameraView cameraView, byte[] data) {}

        // The camera has closed
        public void b(CameraView cameraView) {}
    }

    private final List<a> callbacks = new ArrayList<>();
    private boolean started;
    private int facing;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a callback) {
        callbacks.add(callback);
    }

    // Start
    public void a() {
        started = true;
        for (a callback : callbacks) callback.a(this);
    }

    // Stop
    public void b() {
        started = false;
        for (a callback : callbacks) callback.b(this);
    }

    // Take a picture
    public void d() {
        if (!started) return;
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (a callback : callbacks) callback.a(this, jpeg.toByteArray());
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
