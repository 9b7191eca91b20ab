package com.app.vpn;

import hotchemi.android.rate.OnClickButtonListener;

import timber.log.Timber;

/** android-rate opens the store itself: this only logs which button was pressed. */
class RateClickListener implements OnClickButtonListener {
    private final MainActivity2 activity;

    RateClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int which) {
        Timber.d("%s: rate dialog button %d", activity.getLocalClassName(), which);
    }
}
