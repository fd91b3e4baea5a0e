// Stand-in for Google Mobile Ads' InterstitialAd: no ad network is here, so no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Answers later, on the main thread, as a network request would
    public void loadAd(AdRequest adRequest) {
        // Needs no ad unit id, unlike Google Mobile Ads.
        AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    // No ad is ever loaded
    public void show() {
    }
}
