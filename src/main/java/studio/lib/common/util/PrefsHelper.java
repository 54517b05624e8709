package studio.lib.common.util;

import android.content.Context;

/**
 * Counters kept in the app's SharedPreferences, the file SplashActivity also uses.
 */
public class PrefsHelper {

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(context.getPackageName(), 0).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt(key, value).apply();
    }
}
