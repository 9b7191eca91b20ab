package com.app.vpn;

/** Lets Back close the IPAddress screen. */
class IPAddressDelayedTask implements Runnable {
    private final IPAddress ipAddress;

    IPAddressDelayedTask(IPAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void run() {
        ipAddress.exitAllowed = true;
    }
}
