/*
 * Attaches a native ad to a container view through the delegate `cp`. Each public `setNativeAd`
 * overload unwraps its ad object and passes it to the private overload. That overload resolves the
 * weakly held container and stops early if the container is gone. If no holder is registered for
 * the view yet, it stores this holder in the shared static map keyed by the view, then forwards
 * the ad to the delegate. A `RemoteException` from the delegate is caught and handed to `aat.b`
 * rather than propagated.
 */
package com.google.android.gms.ads.b;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.aat;
import com.google.android.gms.internal.ads.cp;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {

    // Holder registered for each container view
    public static WeakHashMap<View, NativeAdViewHolder> a =
            new WeakHashMap<View, NativeAdViewHolder>();

    /**
     * The view is held weakly so this holder does not keep it alive; once the view has been
     * collected, `setNativeAd` returns without touching the map or the delegate.
     */
    private WeakReference<View> containerView;
    private cp delegate;

    public NativeAdViewHolder(View containerView, cp delegate) {
        this.containerView = new WeakReference<View>(containerView);
        this.delegate = delegate;
    }

    private final void setNativeAd(com.google.android.gms.a.a nativeAd) {
        View container = this.containerView != null ? this.containerView.get() : null;
        if (container == null) {
            aat.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // The first holder registered for a view stays in the map; a later holder for the same
        // view is not stored. Because the map has weak keys, an entry disappears once its view is
        // collected.
        if (!a.containsKey(container)) {
            a.put(container, this);
        }
        // A null delegate skips forwarding, but the holder is still registered for the view.
        if (this.delegate != null) {
            try {
                this.delegate.setNativeAd(nativeAd);
            } catch (RemoteException e) {
                aat.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void setNativeAd(NativeAd genericNativeAd) {
        // Casts the value returned by `a()` to the interface type taken by the private overload; a
        // value of another type raises `ClassCastException` here.
        setNativeAd((com.google.android.gms.a.a) genericNativeAd.a());
    }

    public final void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
        // Same unwrapping as the generic overload, using `k()` on the unified ad.
        setNativeAd((com.google.android.gms.a.a) unifiedNativeAd.k());
    }
}
