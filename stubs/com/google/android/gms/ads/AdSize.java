package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner size; there is no banner to size.
 */
public final class AdSize {

    public static AdSize a(Context context, int width) {
        return new AdSize();
    }
}
