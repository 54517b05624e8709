package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which is not served here: it carries nothing.
 */
public final class AdRequest {
}
