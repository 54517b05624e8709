package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener, at the names this code calls: a() loaded, d() opened.
 */
public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
