/*
 * Extends Application with two static methods, initStartup and initCache, whose bodies are empty.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.Application;

public class BaseApplication extends Application {
    public static void initStartup() {
    }

    public static void initCache() {
    }
}
