// Stand-in for Google Mobile Ads' AdLoader: it delivers one plain test ad, on the main thread, for a
// non-empty ad unit id, and none for an empty one. No network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (!builder.adUnitId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> builder.listener.onNativeAdLoaded(new NativeAd("Test ad", "Open")));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(android.content.Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
