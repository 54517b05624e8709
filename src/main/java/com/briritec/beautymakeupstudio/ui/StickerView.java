/*
 * A view that draws one bitmap scaled into a square that it moves, turns, mirrors and resizes, and
 * that tracks the touch points currently holding it. Callers ask hitTest whether a finger is on
 * the sticker, record fingers with addPoint and removePointer, then change the square with moveBy,
 * setAngle and zoomBy. Each change calls invalidate, so onDraw repaints from the fields.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture on the editor's overlay, drawn as a size-by-size square whose top left is (x, y) and
 * turned by its angle about the square's centre. The view fills the overlay, so its coordinates
 * are the overlay's.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private Bitmap pressedBitmap;
    private float angle;
    private float size;
    private final int maxPoints;
    private final boolean mirrored;
    private float x;
    private float y;
    private final List<TouchPoint> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Read by onDraw: when true, pressedBitmap is drawn in place of bitmap.
     */
    public boolean pressed;

    public StickerView(Context context, Bitmap bitmap, Bitmap pressedBitmap, float angle, int size,
                       int maxPoints, boolean mirrored, int x, int y) {
        super(context);
        this.bitmap = bitmap;
        this.pressedBitmap = pressedBitmap;
        this.angle = angle;
        this.size = size;
        this.maxPoints = maxPoints;
        this.mirrored = mirrored;
        this.x = x;
        this.y = y;
    }

    /**
     * True when (px, py) lies on the turned square.
     */
    public boolean hitTest(int px, int py) {
        // Turns the point back by the sticker's angle about the centre, into the frame of the
        // unturned square. Example: size 100 at (0, 0) with angle 45. The corner (0, 0) gives dx =
        // dy = -50 and localX about -70.7, which is beyond half = 50, so it misses.
        double radians = Math.toRadians(-angle);
        float half = size / 2.0f;
        float dx = px - (x + half);
        float dy = py - (y + half);
        double localX = dx * Math.cos(radians) - dy * Math.sin(radians);
        double localY = dx * Math.sin(radians) + dy * Math.cos(radians);
        // The mirrored flag is ignored here because a flip about the centre maps the square onto
        // itself.
        return Math.abs(localX) <= half && Math.abs(localY) <= half;
    }

    /**
     * Keeps at most maxPoints fingers; further ones are not counted.
     */
    public void addPoint(TouchPoint point) {
        if (points.size() < maxPoints) {
            points.add(point);
        }
    }

    public void removePointer(int pointerId) {
        // Walks backward so that a removal cannot shift an unvisited entry into the index just
        // checked. Every entry with this id is removed, not only the first.
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).pointerId == pointerId) {
                points.remove(i);
            }
        }
    }

    public int getCountPointsOfContact() {
        return points.size();
    }

    public TouchPoint[] getPointsOfContact() {
        // A new array on each call, but it holds the same TouchPoint objects as the list.
        return points.toArray(new TouchPoint[0]);
    }

    /**
     * Marks the current place for redrawing before a change moves it.
     */
    public void prepareMove() {
        invalidate();
    }

    public void moveBy(int dx, int dy) {
        x += dx;
        y += dy;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * Grows the square by distance * factor of its size, about its centre.
     */
    public void zoomBy(int distance, float factor) {
        // Example: size 100, distance 20 and factor 0.01 give 120, and x and y move back by 10 so
        // the centre stays put. A shrink never takes the side below 1.
        float newSize = Math.max(1.0f, size * (1.0f + distance * factor));
        x -= (newSize - size) / 2.0f;
        y -= (newSize - size) / 2.0f;
        size = newSize;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.pressedBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = size / 2.0f;
        canvas.save();
        // Canvas changes apply in reverse order to what is drawn. The bitmap is flipped within its
        // square first and then turned, both about the centre.
        canvas.rotate(angle, x + half, y + half);
        if (mirrored) {
            canvas.scale(-1.0f, 1.0f, x + half, y + half);
        }
        // A null source rectangle takes the whole bitmap and scales it to fill the square,
        // whatever the bitmap's own size.
        canvas.drawBitmap(pressed ? pressedBitmap : bitmap, null, new RectF(x, y, x + size, y + size), paint);
        canvas.restore();
    }
}
