/*
 * Keeps one Bitmap in a static field, so it lasts as long as the process and every caller shares
 * the same reference.
 */
package com.briritec.beautymakeupstudio.ui;

import android.graphics.Bitmap;

/**
 * The picture the choosing screens hand to Home.
 */
public class BitmapHolder {
    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bm) {
        bitmap = bm;
    }
}
