// Stand-in for the Shadowsocks engine's ShadowsocksConnection: connect() hands the callback to Core,
// which reports the service states to it until disconnect().
package com.github.shadowsocks.aidl;

import android.app.Activity;
import android.content.Context;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

public class ShadowsocksConnection {
    private IShadowsocksService service;
    private Callback callback;

    public ShadowsocksConnection(boolean listenForDeath) {
    }

    public void connect(Activity activity, Callback callback) {
        this.callback = callback;
        Core.INSTANCE.callbacks.add(callback);
        service = () -> Core.INSTANCE.state.ordinal();
        // This stub calls onServiceConnected inside connect, while the library binds through
        // Android's bindService, which reports the connection later.
        callback.onServiceConnected(service);
    }

    public void disconnect(Context context) {
        Core.INSTANCE.callbacks.remove(callback);
        service = null;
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
