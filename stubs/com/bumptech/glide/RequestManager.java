// Stand-in for Glide's request manager: starts a request for a file or a drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(() -> BitmapFactory.decodeFile(path));
    }

    public RequestBuilder load(int drawableId) {
        return new RequestBuilder(() -> BitmapFactory.decodeResource(context.getResources(), drawableId));
    }
}
