package com.utils;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class AppHelper {
    /** Sets up the ads SDK before MainActivity2 loads the first ad. */
    public static void init(Activity activity) {
        MobileAds.initialize(activity);
    }
}
