// Stand-in for Glide's Rotate transformation: turns the picture by the given degrees.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.function.Function;

public final class Rotate implements Function<Bitmap, Bitmap> {

    private final int degrees;

    public Rotate(int degrees) {
        this.degrees = degrees;
    }

    @Override
    public Bitmap apply(Bitmap picture) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
    }
}
