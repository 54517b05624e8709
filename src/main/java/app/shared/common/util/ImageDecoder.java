/*
 * Reads a Uri's bytes through the context's ContentResolver and turns them into one Bitmap in a
 * single pass.
 */
package app.shared.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {

    /**
     * Decodes the picture behind a content or file Uri; FileNotFoundException when it can't be
     * opened.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // BitmapFactory gives null, not an exception, when the bytes are not a decodable
            // image.
            return BitmapFactory.decodeStream(in);
        } finally {
            // Runs on both the normal and the throwing path, so a failed decode still closes the
            // stream.
            in.close();
        }
    }
}
