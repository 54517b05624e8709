/*
 * Clips the image to the largest centred circle that fits the view, then strokes the border over
 * the circle's edge.
 */
package widget.image.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle, with a border of the set width and colour around it.
 */
public class RoundImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and refilled on each draw instead of being allocated every frame.
     */
    private final Path clip = new Path();
    private int borderWidth;

    public RoundImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The ImageView paints inside the circular clip, and CENTER_CROP, set in the constructor,
        // fills that circle.
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Drawn after restore, so the clip does not cut it off. A stroke straddles its path,
            // so pulling the radius in by half the width keeps the outer edge on the circle.
            // Example: a 100 by 80 view with width 4 gives radius 40, a path at 38 and ink from 36
            // to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2.0f, borderPaint);
        }
    }
}
