// Stand-in for Google Mobile Ads' NativeAd: holds its wrapped object.
package com.google.android.gms.ads.b;

public class NativeAd {

    private final com.google.android.gms.a.a wrapped;

    public NativeAd(com.google.android.gms.a.a wrapped) {
        this.wrapped = wrapped;
    }

    public Object a() {
        return wrapped;
    }
}
