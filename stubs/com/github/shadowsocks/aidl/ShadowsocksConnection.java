// Stand-in for the Shadowsocks engine's ShadowsocksConnection: connect() hands the callback to Core,
// which reports the service states to it.
package com.github.shadowsocks.aidl;

import android.app.Activity;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

public class ShadowsocksConnection {
    private IShadowsocksService service;

    public ShadowsocksConnection(boolean listenForDeath) {
    }

    public void connect(Activity activity, Callback callback) {
        Core.INSTANCE.callbacks.add(callback);
        service = () -> Core.INSTANCE.state.ordinal();
        callback.onServiceConnected(service);
    }

    public IShadowsocksService getService() {
        return service;
    }

    public interface Callback {
        void stateChanged(BaseService.State state, String profileName, String msg);

        void trafficUpdated(long profileId, TrafficStats stats);

        void trafficPersisted(long profileId);

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();

        void onBinderDied();
    }
}
