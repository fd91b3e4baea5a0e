// Stand-in for the Google Mobile Ads SDK's logger (ProGuard-renamed).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class aat {

    private static final String TAG = "Ads";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
