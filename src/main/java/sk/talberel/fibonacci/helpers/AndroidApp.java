/*
 * Application subclass that installs multidex, keeps the application context in a static field,
 * and holds one interstitial ad that it reloads after failures and closes. onCreate first builds
 * the ad with a listener that runs the pending open action when loading fails or the ad closes. It
 * then builds two alternative listeners. One reloads on failure and runs the actions 700 ms after
 * the ad opens and when it closes. The other shows the ad as soon as it loads, and after a failure
 * or close it replaces itself with the first. Each pending action runs once and is then set to
 * null.
 */
package sk.talberel.fibonacci.helpers;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import sk.talberel.fibonaccipro.R;

public class AndroidApp extends MultiDexApplication {
    public static boolean swipeEnabled = true;
    public InterstitialAd interstitialAd;
    /**
     * Holds the last delayed runnable posted by an onAdOpened callback; each new open overwrites
     * it.
     */
    private Runnable r;
    /**
     * Set in onCreate; the static listeners reach the ad and loadAd through it.
     */
    private static AndroidApp instance;
    private static Context appContext;
    /**
     * Single-shot actions: each listener runs the action and then nulls it, so it fires at most
     * once per assignment.
     */
    private Callback onOpenAction = null, onCloseAction;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }
    static AdListener reloadListener, retryListener;


    private InterstitialAd createInterstitialAd() {
        // Assigning the field here, not only via the return value, lets the loadAd call at the end
        // of this method find the ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Exceptions from the action are swallowed so the ad callback never throws.
                try {
                    if (onOpenAction != null) {
                        onOpenAction.run(); onOpenAction = null;
                    }
                } catch (Throwable t) { }
            }
            @Override public void onAdClosed() {
                // Loading the next ad starts before the action runs, so a fresh ad is on its way
                // for the next show.
                loadAd();
                try {
                    if (onOpenAction != null) {
                        onOpenAction.run(); onOpenAction = null;
                    }
                } catch (Throwable t) {}
            }
        }); loadAd();

        return interstitialAd;
    }

    private void createAdListeners() {
        reloadListener =  new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("ads", "Ad failed to load!");
                instance.loadAd();
            }
            @Override
            public void onAdOpened() {
                // A Handler made with no arguments binds to the looper of the thread delivering
                // this callback.
                Handler handler = new Handler();
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (onOpenAction != null) {
                            Log.d("AndroidApp", "adListeners().loaded: onAdOpened() run()");
                            onOpenAction.run(); onOpenAction = null;
                        }
                    }
                };

                // The open action runs 700 ms after the ad appears rather than at once.
                handler.postDelayed(r, 700);
            }
            @Override
            public void onAdClosed() {
                if (onCloseAction != null) {
                    Log.d("AndroidApp", "adListeners().loaded: onAdClosed()");
                    onCloseAction.run(); onCloseAction = null;
                }

                // Reloading after each close keeps an ad ready for the next show.
                instance.loadAd();
            }
        };

        retryListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AndroidApp", "adListeners().notLoaded: onAdLoaded()");
                // Shows the ad the moment it finishes loading, instead of waiting for a later show
                // call.
                instance.interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                instance.loadAd();
                Log.e("ads", "Ad failed to load!");
                // After one failure this listener hands over to reloadListener, so later loads no
                // longer show themselves automatically.
                instance.interstitialAd.setAdListener(reloadListener);

                if (onCloseAction != null) {
                    Log.d("AndroidApp", "adListeners().notLoaded: onAdFailedToLoad(int errorCode)");
                    onCloseAction.run(); onCloseAction = null;
                }
            }

            @Override
            public void onAdOpened() {
                Handler handler = new Handler();
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (onOpenAction != null) {
                            Log.d("AndroidApp", "adListeners().notLoaded: onAdOpened()");
                            onOpenAction.run(); onOpenAction = null;
                        }
                    }
                };

                handler.postDelayed(r, 700);
            }

            @Override
            public void onAdClosed() {
                instance.loadAd();
                if (onCloseAction != null) {
                    Log.d("AndroidApp", "adListeners().notLoaded: onAdClosed()");
                    onCloseAction.run(); onCloseAction = null;
                }

                // Swapping in reloadListener after the close means only the first loaded ad is
                // shown automatically.
                instance.interstitialAd.setAdListener(reloadListener);
            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so secondary dex files are available
        // before other app classes load.
        MultiDex.install(this);
    }

    public void loadAd() {
        // Builds a fresh request on every call; the ad unit id was set once, in
        // createInterstitialAd.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        // instance must be set before any listener callback calls instance.loadAd or
        // instance.interstitialAd.
        instance = this;
        MobileAds.initialize(this, getString(R.string.app_ad_unit_id));

        // The ad is created before the listeners, because their callbacks dereference
        // instance.interstitialAd.
        interstitialAd = createInterstitialAd();
        createAdListeners();
    }
}
