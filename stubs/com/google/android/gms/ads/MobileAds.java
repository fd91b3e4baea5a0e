// Stand-in for Google Mobile Ads' MobileAds: no ad network is here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
