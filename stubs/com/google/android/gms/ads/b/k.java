// Stand-in for Google Mobile Ads' UnifiedNativeAd (ProGuard-renamed): holds its wrapped object.
package com.google.android.gms.ads.b;

public class k {

    private final com.google.android.gms.a.a wrapped;

    public k(com.google.android.gms.a.a wrapped) {
        this.wrapped = wrapped;
    }

    public com.google.android.gms.a.a k() {
        return wrapped;
    }
}
