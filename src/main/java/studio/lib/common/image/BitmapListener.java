/*
 * A callback pair: one method receives a new Bitmap, the other is told an ad has closed.
 */
package studio.lib.common.image;

import android.graphics.Bitmap;

/**
 * Receives the pictures ImageManager makes.
 */
public interface BitmapListener {
    void setWigBitmap(Bitmap bitmap);

    void onAdClosed();
}
