/*
 * Two one-line wrappers over a private SharedPreferences file named after the package.
 */
package studio.lib.common.util;

import android.content.Context;

/**
 * Counters kept in the app's SharedPreferences, the file SplashActivity also uses.
 */
public class PrefsHelper {

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a getInt made
        // right after already sees the new value.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
