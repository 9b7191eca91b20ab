// Stand-in for the Shadowsocks engine's service interface.
package com.github.shadowsocks.aidl;

public interface IShadowsocksService {
    int getState();
}
