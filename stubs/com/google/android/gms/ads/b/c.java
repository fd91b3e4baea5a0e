// Stand-in for Google Mobile Ads' NativeAd (ProGuard-renamed): holds its wrapped object.
package com.google.android.gms.ads.b;

public class c {

    private final com.google.android.gms.a.a wrapped;

    public c(com.google.android.gms.a.a wrapped) {
        this.wrapped = wrapped;
    }

    public com.google.android.gms.a.a a() {
        return wrapped;
    }
}
