/*
 * Shows a native ad screen after a VPN disconnect, using the ad that AdManager already holds in
 * loadedAd. onCreate takes that ad only when the ad mode is 4, the ad unit id is non-empty and an
 * ad is loaded, and then starts a countdown. Otherwise it finishes at once, first relaunching
 * SplashActivity when no main activity is registered. populateAdView binds the ad into the native
 * ad layout and puts it in the container, and onDestroy clears the shared ad. Back only leaves the
 * screen when exitAllowed is true, and a 10-second delayed task is posted on every create.
 */
package com.app.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.utils.AdManager;
import com.utils.MyApplication;
import com.utils.SplashActivity;

public class IPAddress extends Activity {
    /**
     * Static and shared by every instance, so each onCreate resets it to an empty string.
     */
    public static String statusMessage;
    ImageView disconnectButton;
    /**
     * A boxed Boolean that onBackPressed unboxes, so it relies on onCreate having set it before
     * any back press.
     */
    Boolean exitAllowed;
    FrameLayout containerLayout;
    NativeAd nativeAd;
    TextView statusText, subtitleText;

    /**
     * Starts a shorter countdown than onCreate's: 3000 ms total with a 1000 ms tick and a last
     * argument of 1, against 5000, 500 and 0.
     */
    static void startTimer(IPAddress ipAddress) {
        new AdCountDownTimer(ipAddress, 3000, 1000, 1).start();
    }

    /**
     * Needs nativeAd to be non-null, because the headline is read from it before any check. It
     * fills the headline, icon, media and call-to-action views, then registers the ad on the view.
     */
    static void populateAdView(IPAddress ipAddress) {
        NativeAdView nativeAdView = (NativeAdView) ((LayoutInflater) ipAddress.getSystemService("layout_inflater")).inflate(R.layout.native_ad_layout, null);
        TextView textView = (TextView) nativeAdView.findViewById(R.id.primary);
        String headline = ipAddress.nativeAd.getHeadline();
        textView.setText(headline);
        nativeAdView.setHeadlineView(textView);
        // getIcon() can return null for ads without an icon. The exception is swallowed, so the
        // icon view is then left unbound and the rest of the ad still shows.
        try {
            ImageView imageView = (ImageView) nativeAdView.findViewById(R.id.imageView);
            imageView.setImageDrawable(ipAddress.nativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(imageView);
        } catch (Exception ignored) {
        }
        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.media_view);
        mediaView.setMediaContent(ipAddress.nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        nativeAdView.setMediaView(mediaView);
        Button button = (Button) nativeAdView.findViewById(R.id.cta);
        button.setText(ipAddress.nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(button);
        nativeAdView.setNativeAd(ipAddress.nativeAd);
        // Clearing the container first means repeated calls replace the ad view instead of
        // stacking copies.
        ipAddress.containerLayout.removeAllViews();
        ipAddress.containerLayout.addView(nativeAdView);
    }

    @Override
    public void onBackPressed() {
        if (this.exitAllowed) {
            super.onBackPressed();
        } else {
            // When exit is not allowed, the whole task goes to the background and this activity
            // stays alive.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ip_address);
        this.exitAllowed = false;
        statusMessage = "";
        this.containerLayout = (FrameLayout) findViewById(R.id.native_ad_container);
        this.statusText = findViewById(R.id.connection_status);
        this.subtitleText = findViewById(R.id.connection_subtitle);
        this.disconnectButton = findViewById(R.id.ip_disconnect_button);
        this.statusText.setText("Disconnecting... ");
        this.disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        try {
            getIntent().getBooleanExtra("isOpenVpn", true);
        } catch (Exception ignored) {
        }
        try {
            int adMode = AdManager.getAdMode();
            String adUnitId = AdManager.getAdUnitId();
            // All three must hold to show an ad: for example mode 4, a non-empty id and a loaded
            // ad. Mode 3, or an empty id, takes the else branch and closes the screen.
            if (adMode == 4 && !adUnitId.equals("") && AdManager.loadedAd != null) {
                this.nativeAd = AdManager.loadedAd;
                new AdCountDownTimer(this, 5000, 500, 0).start();
            } else {
                // When no main activity is registered, the app is restarted from the splash screen
                // so the user does not land on nothing. The call to finish() follows in both
                // cases.
                if (MyApplication.mainActivity == null) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
            }
        } catch (Exception ignored) {
        }
        // Posted in both branches, including after finish(), so the task runs ten seconds later
        // even when no ad was shown.
        new Handler().postDelayed(new IPAddressDelayedTask(this), 10000);
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared ad makes the loadedAd checks here and in MainActivity2.disconnectVpn
        // fail until a new ad is stored.
        AdManager.loadedAd = null;
        super.onDestroy();
    }
}
