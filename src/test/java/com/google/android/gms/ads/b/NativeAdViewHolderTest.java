/*
 * Checks how NativeAdViewHolder passes ads to its delegate. It takes a container view and a
 * delegate that receives the object each ad wraps. The first test checks that both ad kinds reach
 * the delegate unwrapped and in call order, and that the holder can be looked up from its
 * container. The second checks that a RemoteException from the delegate is logged.
 */
package com.google.android.gms.ads.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.a.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewHolderTest {

    @Test
    public void setNativeAdRegistersHolderAndHandsWrappedAdToDelegate() {
        View container = new View(RuntimeEnvironment.getApplication());
        List<a> handed = new ArrayList<>();
        // handed::add serves as the delegate, recording each object the holder passes on.
        NativeAdViewHolder holder = new NativeAdViewHolder(container, handed::add);
        a generic = new a(), unified = new a();

        holder.setNativeAd(new NativeAd(generic));
        holder.setNativeAd(new UnifiedNativeAd(unified));

        // After setNativeAd, the holder must be found again through its container view.
        assertSame(holder, NativeAdViewHolder.a.get(container));
        // Each ad must reach the delegate as the same object it was built from, in the order the
        // calls were made.
        assertEquals(List.of(generic, unified), handed);
    }

    @Test
    public void delegateFailureIsLogged() {
        View container = new View(RuntimeEnvironment.getApplication());
        // The delegate throws on every call, imitating a remote side that has gone away.
        NativeAdViewHolder holder = new NativeAdViewHolder(container, ad -> {
            throw new RemoteException("gone");
        });

        holder.setNativeAd(new NativeAd(new a()));

        // The exception must not escape setNativeAd; it must appear only as the throwable of a
        // recorded log entry.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof RemoteException));
    }
}
