// Stand-in for Glide: loads pictures into views at once, on the calling thread.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
