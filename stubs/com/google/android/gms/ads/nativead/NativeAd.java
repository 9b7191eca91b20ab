// Stand-in for Google Mobile Ads' NativeAd: the plain test ad of the stand-in AdLoader, drawn in
// solid colours.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline, callToAction;

    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return () -> new ColorDrawable(0xff1e88e5);
    }

    public Drawable getMediaContent() {
        return new ColorDrawable(0xffffb300);
    }

    public interface Image {
        Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
