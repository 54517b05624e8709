/*
 * Makes a tinted copy of a bitmap. It reads every pixel into an array, moves each visible pixel's
 * red, green and blue part of the way toward one colour, and builds a new ARGB_8888 bitmap from
 * the array.
 */
package studio.lib.common.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Tints the visible pixels toward a colour by strength percent; transparency is kept.
 */
public class ColorEffect implements Effect {
    private final int color;
    private final int strength;

    public ColorEffect(int color, int strength) {
        this.color = color;
        this.strength = strength;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            // Fully transparent pixels keep all four channels exactly as read.
            if (alpha != 0) {
                pixels[i] = Color.argb(alpha, blend(Color.red(pixels[i]), Color.red(color)),
                        blend(Color.green(pixels[i]), Color.green(color)),
                        blend(Color.blue(pixels[i]), Color.blue(color)));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private int blend(int from, int to) {
        // Integer arithmetic that truncates toward zero. Example with strength 20: 200 toward 0
        // gives 200 - 40 = 160, and 10 toward 255 gives 10 + 4900 / 100 = 59. Strength 0 keeps the
        // channel, and 100 gives the target's value.
        return from + (to - from) * strength / 100;
    }
}
