// Stand-in for the Shadowsocks engine's traffic counters: the stand-in opens no tunnel, so it counts none.
package com.github.shadowsocks.aidl;

public class TrafficStats {
}
