// Stand-in for the Shadowsocks engine's Core: it keeps the switched-to profile and reports the
// service states to every connected callback on the main thread. No tunnel is opened: that is the
// device's part.
package com.github.shadowsocks;

import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import java.util.ArrayList;
import java.util.List;

public final class Core {
    public static final Core INSTANCE = new Core();
    public final List<ShadowsocksConnection.Callback> callbacks = new ArrayList<>();
    public State state = State.Stopped;
    private long profileId;

    public void switchProfile(long id) {
        profileId = id;
    }

    public void startService() {
        Profile profile = ProfileManager.INSTANCE.getProfile(profileId);
        if (profile == null) {
            report(State.Stopped, null);
            return;
        }
        report(State.Connecting, profile.name);
        report(State.Connected, profile.name);
    }

    public void stopService() {
        report(State.Stopping, null);
        report(State.Stopped, null);
    }

    private void report(State next, String profileName) {
        new Handler(Looper.getMainLooper()).post(() -> {
            state = next;
            for (ShadowsocksConnection.Callback callback : new ArrayList<>(callbacks)) {
                callback.stateChanged(next, profileName, null);
            }
        });
    }
}
