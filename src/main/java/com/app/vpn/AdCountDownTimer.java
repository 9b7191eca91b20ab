/*
 * Drives the IPAddress screen in two timed stages: a mode 0 timer ignores ticks and, on finishing,
 * shows Disconnected, fills the ad view and calls IPAddress.startTimer. Any other mode shows the
 * whole seconds left and, on finishing, allows exit and reveals the close button.
 */
package com.app.vpn;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Mode 0 waits before the ad is shown, then starts mode 1, which counts down to the close button.
 */
class AdCountDownTimer extends CountDownTimer {
    private final IPAddress ipAddress;
    private final int mode;

    AdCountDownTimer(IPAddress ipAddress, long millisInFuture, long countDownInterval, int mode) {
        super(millisInFuture, countDownInterval);
        this.ipAddress = ipAddress;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 1) {
            // Rounds up: 1001 ms left shows 2, and 1000 ms shows 1.
            ipAddress.subtitleText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            ipAddress.statusText.setText("Disconnected");
            IPAddress.populateAdView(ipAddress);
            IPAddress.startTimer(ipAddress);
        } else {
            ipAddress.exitAllowed = true;
            ipAddress.disconnectButton.setVisibility(View.VISIBLE);
        }
    }
}
