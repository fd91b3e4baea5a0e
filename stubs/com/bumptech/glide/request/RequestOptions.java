// Stand-in for Glide's request options: the circle crop.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.Function;

public final class RequestOptions implements Function<Bitmap, Bitmap> {

    public static RequestOptions circleCropTransform() {
        return new RequestOptions();
    }

    // The centred square of the picture, cut to a circle, transparent outside it
    @Override
    public Bitmap apply(Bitmap picture) {
        // Size is the picture's shorter side; Glide uses the view's.
        int size = Math.min(picture.getWidth(), picture.getHeight());
        int[] pixels = new int[size * size];
        picture.getPixels(pixels, 0, size, (picture.getWidth() - size) / 2, (picture.getHeight() - size) / 2, size, size);
        float radius = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - radius, dy = y + 0.5f - radius;
                if (dx * dx + dy * dy > radius * radius) pixels[y * size + x] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
