/*
 * A view that draws a translucent circle of radius 24 at each touch point flagged as moving.
 * setPointers takes a fresh set of points and asks for a redraw, and onDraw paints from the copy
 * it keeps.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lies over the stickers and marks each finger that is down.
 */
public class PointerOverlayView extends View {
    private final List<TouchPoint> pointers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointerOverlayView(Context context) {
        super(context);
        // The top byte of an ARGB colour is alpha, so 0x80 makes the marks about half transparent.
        paint.setColor(0x80FFFFFF);
    }

    public void setPointers(Hashtable<Integer, TouchPoint> touchPoints) {
        // Rebuilt from scratch on every call. Points whose moving flag is false are left out, so a
        // finger gets a circle only once it is flagged.
        pointers.clear();
        for (TouchPoint point : touchPoints.values()) {
            if (point.moving) {
                pointers.add(point);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TouchPoint point : pointers) {
            canvas.drawCircle(point.getX(), point.getY(), 24.0f, paint);
        }
    }
}
