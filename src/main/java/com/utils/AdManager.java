/*
 * Holds one native ad in static fields. loadAds requests it only when default preferences hold
 * adMode 4 and a non-empty adUnitId, and the loader callback stores the ad and raises adsLoaded;
 * nothing here clears either. The getters read through MyApplication.appContext, so
 * Application.onCreate must have run.
 */
package com.utils;

import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdManager {
    /**
     * SplashActivity stores this key with putInt, which getInt needs.
     */
    static final String AD_MODE = "adMode";
    /** The native ad shown on the IPAddress screen, once loaded. */
    public static NativeAd loadedAd;
    public static boolean adsLoaded;

    /** 4 means native ads. */
    public static int getAdMode() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).getInt(AD_MODE, 0);
    }

    public static String getAdUnitId() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).getString("adUnitId", "");
    }

    public static void loadAds() {
        String adUnitId = getAdUnitId();
        if (getAdMode() == 4 && !adUnitId.equals("")) {
            new AdLoader.Builder(MyApplication.appContext, adUnitId).forNativeAd(nativeAd -> {
                loadedAd = nativeAd;
                adsLoaded = true;
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }
}
