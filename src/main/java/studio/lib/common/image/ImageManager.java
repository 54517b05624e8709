/*
 * A lazily created shared instance that holds the current Bitmap and one listener. setEffect runs
 * an effect on that Bitmap and passes the result to the listener without storing it.
 */
package studio.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import studio.lib.common.effect.Effect;

/**
 * Holds the picture being worked on and applies effects to it for its listener.
 */
public class ImageManager {
    private static ImageManager instance;
    private Context context;
    private Bitmap bitmap;
    private BitmapListener listener;

    /**
     * Synchronized on the class, so two threads cannot each create an instance on first use.
     */
    public static synchronized ImageManager instance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(BitmapListener listener) {
        this.listener = listener;
    }

    /**
     * The held picture stays as it is, so each effect starts from it; the result goes to the
     * listener.
     */
    public void setEffect(Effect effect) {
        // Does nothing when either the picture or the listener is missing, and in that case the
        // effect is not run at all.
        if (bitmap != null && listener != null) {
            listener.setWigBitmap(effect.apply(bitmap));
        }
    }
}
