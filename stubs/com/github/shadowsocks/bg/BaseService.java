// Stand-in for the Shadowsocks engine's BaseService: only the service states.
package com.github.shadowsocks.bg;

public class BaseService {
    /** The ordinal is the state as IShadowsocksService.getState() gives it: Stopped is 4. */
    public enum State { Idle, Connecting, Connected, Stopping, Stopped }
}
