/*
 * Decoding runs on a new thread and posts the result to the view; touches are mapped through the
 * inverted image matrix into picture pixels and clamped to the picture, and getCroppedImage copies
 * those pixels.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for the image cropper library, which is not served here: it shows a picture with a
 * crop window, which starts as the whole picture and which a drag resizes from its nearest corner.
 * The window is kept in the picture's own pixels.
 */
public class CropImageView extends ImageView {
    private static final float MIN_SIZE = 8.0f;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private RectF window;
    private boolean dragLeft;
    private boolean dragTop;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4.0f);
        framePaint.setColor(0xFFFFFFFF);
    }

    /**
     * Decodes the picture off the UI thread, then shows it with the whole picture as the window.
     */
    public void setImageUriAsync(final Uri uri) {
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    final Bitmap decoded = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(decoded);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showBitmap(Bitmap decoded) {
        bitmap = decoded;
        window = decoded == null ? null : new RectF(0, 0, decoded.getWidth(), decoded.getHeight());
        setImageBitmap(decoded);
    }

    /**
     * The picture's pixels under the window, or null before a picture is shown.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.round(window.right) - left, Math.round(window.bottom) - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        toPicture.mapPoints(point);
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // In this stub a drag can only resize the window from the corner nearest the first
            // touch; the library's view also moves the whole window when it is dragged from
            // inside, which this view never does.
            dragLeft = Math.abs(x - window.left) < Math.abs(x - window.right);
            dragTop = Math.abs(y - window.top) < Math.abs(y - window.bottom);
        }
        if (dragLeft) {
            window.left = Math.min(x, window.right - MIN_SIZE);
        } else {
            window.right = Math.max(x, window.left + MIN_SIZE);
        }
        if (dragTop) {
            window.top = Math.min(y, window.bottom - MIN_SIZE);
        } else {
            window.bottom = Math.max(y, window.top + MIN_SIZE);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window != null) {
            RectF frame = new RectF();
            getImageMatrix().mapRect(frame, window);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
