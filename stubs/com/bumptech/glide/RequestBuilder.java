// Stand-in for Glide's request: decodes its picture, transforms it in the order given, and sets it on a view.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public final class RequestBuilder {

    private final Supplier<Bitmap> source;
    private final List<Function<Bitmap, Bitmap>> transformations = new ArrayList<>();

    RequestBuilder(Supplier<Bitmap> source) {
        this.source = source;
    }

    public RequestBuilder apply(Function<Bitmap, Bitmap> options) {
        return transform(options);
    }

    public RequestBuilder transform(Function<Bitmap, Bitmap> transformation) {
        transformations.add(transformation);
        return this;
    }

    /**
     * Decodes, transforms and sets the picture before returning, whereas Glide loads
     * asynchronously and sets it later.
     */
    public void into(ImageView view) {
        Bitmap bitmap = source.get();
        if (bitmap == null) return;
        for (Function<Bitmap, Bitmap> transformation : transformations) {
            bitmap = transformation.apply(bitmap);
        }
        view.setImageBitmap(bitmap);
    }
}
