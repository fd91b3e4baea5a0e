// Stand-in for Glide (ProGuard-renamed): loads pictures into views at once, on the calling thread.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    public static RequestManager a(Context context) {
        return new RequestManager(context);
    }
}
