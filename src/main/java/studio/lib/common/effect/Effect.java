/*
 * A single operation, apply, that maps a source Bitmap to a result Bitmap.
 */
package studio.lib.common.effect;

import android.graphics.Bitmap;

/**
 * Makes a new picture from a given one, which stays unchanged.
 */
public interface Effect {
    Bitmap apply(Bitmap source);
}
