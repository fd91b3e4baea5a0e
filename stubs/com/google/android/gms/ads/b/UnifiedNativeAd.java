// Stand-in for Google Mobile Ads' UnifiedNativeAd: holds its wrapped object.
package com.google.android.gms.ads.b;

public class UnifiedNativeAd {

    private final com.google.android.gms.a.a wrapped;

    public UnifiedNativeAd(com.google.android.gms.a.a wrapped) {
        this.wrapped = wrapped;
    }

    public Object k() {
        return wrapped;
    }
}
