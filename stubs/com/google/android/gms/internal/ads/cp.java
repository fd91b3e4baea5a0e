// Stand-in for the Google Mobile Ads SDK's native ad view delegate (ProGuard-renamed).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface cp {
    void setNativeAd(com.google.android.gms.a.a nativeAd) throws RemoteException;
}
