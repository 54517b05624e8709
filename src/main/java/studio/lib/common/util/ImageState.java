/*
 * Static fields and helpers that any screen can reach without passing objects around. They hold
 * the picked Uri, a snapshot Bitmap and fixed arrays of drawable resource ids, plus small wrappers
 * for ad requests, debug logging, toasts and drawing a view into a Bitmap. The static state lasts
 * as long as the process, and each write replaces what every other reader sees.
 */
package studio.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.briritec.beautymakeupstudio.R;
import com.google.android.gms.ads.AdRequest;

/**
 * State shared by the screens: the picked picture's Uri, the editor's snapshot and the bundled
 * pictures, with the helpers they call.
 */
public class ImageState {
    public static Uri imageUri;
    public static Bitmap snapshot;

    /**
     * The bundled model pictures; thumbnails[n] pairs with imageIds[n].
     */
    public static Integer[] thumbnails = {R.drawable.model_thumb_1, R.drawable.model_thumb_2,
            R.drawable.model_thumb_3, R.drawable.model_thumb_4};
    /**
     * Must keep the same length and order as thumbnails, because the pairing is by index.
     */
    public static int[] imageIds = {R.drawable.model_1, R.drawable.model_2, R.drawable.model_3,
            R.drawable.model_4};

    /**
     * The lists from here through crownIcons hold ten ids each, while earringIcons holds eight and
     * lipIcons six. An index that is valid for one list can be out of range for another.
     */
    public static int[] lookIcons = {R.drawable.look_1, R.drawable.look_2, R.drawable.look_3,
            R.drawable.look_4, R.drawable.look_5, R.drawable.look_6, R.drawable.look_7,
            R.drawable.look_8, R.drawable.look_9, R.drawable.look_10};
    public static int[] goggleIcons = {R.drawable.goggle_1, R.drawable.goggle_2, R.drawable.goggle_3,
            R.drawable.goggle_4, R.drawable.goggle_5, R.drawable.goggle_6, R.drawable.goggle_7,
            R.drawable.goggle_8, R.drawable.goggle_9, R.drawable.goggle_10};
    public static int[] wigIcons = {R.drawable.wig_1, R.drawable.wig_2, R.drawable.wig_3,
            R.drawable.wig_4, R.drawable.wig_5, R.drawable.wig_6, R.drawable.wig_7,
            R.drawable.wig_8, R.drawable.wig_9, R.drawable.wig_10};
    public static int[] hairPinIcons = {R.drawable.hairpin_1, R.drawable.hairpin_2,
            R.drawable.hairpin_3, R.drawable.hairpin_4, R.drawable.hairpin_5, R.drawable.hairpin_6,
            R.drawable.hairpin_7, R.drawable.hairpin_8, R.drawable.hairpin_9, R.drawable.hairpin_10};
    public static int[] crownIcons = {R.drawable.crown_1, R.drawable.crown_2, R.drawable.crown_3,
            R.drawable.crown_4, R.drawable.crown_5, R.drawable.crown_6, R.drawable.crown_7,
            R.drawable.crown_8, R.drawable.crown_9, R.drawable.crown_10};
    public static int[] earringIcons = {R.drawable.earring_1, R.drawable.earring_2,
            R.drawable.earring_3, R.drawable.earring_4, R.drawable.earring_5, R.drawable.earring_6,
            R.drawable.earring_7, R.drawable.earring_8};
    public static int[] lipIcons = {R.drawable.lip_1, R.drawable.lip_2, R.drawable.lip_3,
            R.drawable.lip_4, R.drawable.lip_5, R.drawable.lip_6};
    /**
     * Swatches in Home.setColor's order: dark brown, golden, green, light blue, magenta, light red.
     */
    public static int[] colorIcons = {R.drawable.color_1, R.drawable.color_2, R.drawable.color_3,
            R.drawable.color_4, R.drawable.color_5, R.drawable.color_6};

    /**
     * Builds a new default AdRequest on every call, with nothing added to the builder.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Toast.show needs a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The view as drawn, in a bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        // createBitmap throws IllegalArgumentException when the view has zero width or height, as
        // it does before its first layout. draw then paints the view and its children as they
        // currently stand.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
