/*
 * Abstract touch listener that turns raw events into pinch and swipe callbacks. While two pointers
 * are down, each event passes the old and new finger spacing to onPinch. With one pointer, a down
 * event records the start point, and the up event reports the displacement to onSwipe when it
 * exceeds 100 pixels on either axis. The first up after a pinch is ignored, so lifting the fingers
 * after a zoom is not taken as a swipe. Every event is consumed.
 */
package sk.talberel.fibonacci.touch;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class CameraTouchListener implements View.OnTouchListener {
    // Distance calculations
    private float downX, upX, downY, upY, lastSpacing = 0;

    private boolean wasPinching = false;
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1; for example, fingers at (0,0) and (3,4)
        // give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public abstract void onSwipe(float deltaX, float deltaY);
    public abstract void onDown(MotionEvent event);
    public abstract void onPinch(float lastSpacing, float newSpacing);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getPointerCount() == 2) {
                float newSpacing = spacing(event);
                // Skips the first two-finger event, which has no earlier spacing to compare, and
                // any zero spacing.
                if (lastSpacing != 0 && newSpacing != 0) {
                    onPinch(lastSpacing, newSpacing);
                }

                lastSpacing = newSpacing;
                wasPinching = true;
            } else {
                // Resetting here makes the next pinch start fresh instead of comparing against a
                // stale spacing.
                lastSpacing = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Errors in onDown are swallowed so the start point is still recorded.
                        try { onDown(event); } catch (Throwable t) {}

                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The flag is cleared on the first single-pointer up, so only that one
                        // release is skipped.
                        if(wasPinching) {
                            wasPinching = false;
                            break;
                        }

                        upX = event.getX();
                        upY = event.getY();

                        float deltaX = upX - downX;
                        float deltaY = upY - downY;

                        // For example, down at (50,300) and up at (220,310) give deltaX 170, above
                        // 100, so onSwipe(170, 10) fires; a drag of 60 pixels on both axes fires
                        // nothing.
                        if (Math.abs(deltaX) > 100 || Math.abs(deltaY) > 100)
                            onSwipe(deltaX, deltaY);
                        break;
                }

            }
            return true;
        } catch (Exception ex) { ex.printStackTrace(); }

        Log.d("CameraTouchListener", "onTouch() ERROR");
        return true;
    }
}
