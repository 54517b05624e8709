/*
 * Image view that overlays draggable markers on a face picture: two eye markers and a mouth marker
 * are drawn from bitmaps, and a fourth rectangle is kept for the chin. initMarkers lays the
 * rectangles out around a touch point and must run before the view draws or is touched, since
 * onDraw, onTouchEvent and the point getters index markerRects. A touch-down selects the first
 * rectangle containing the point, move events shift it, and the getters return rectangle corners
 * in view coordinates. setImageBitmap keeps an RGB_565 copy of the picture, whose presence,
 * together with swap being false, turns marker drawing on.
 */
package com.briritec.beautymakeupstudio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.briritec.beautymakeupstudio.R;

public class MyImageView extends ImageView {
    Bitmap chinMarker;
    Bitmap eyeMarker;
    /**
     * Half the side of each eye marker square in pixels; 20 gives 40 by 40.
     */
    int halfSize;
    Bitmap mouthMarker;
    /**
     * 0 means no grip; 1 to 4 are the top-left, top-right, bottom-left and bottom-right corners
     * and 5 the center, as set by selectMarker. Any of 1 to 5 moves the whole marker the same way.
     */
    private int dragMode;
    public boolean dragging;
    /**
     * Index 0 left eye, 1 right eye, 2 mouth, 3 chin; index 4 is allocated but stays null, and
     * selectMarker skips null entries.
     */
    RectF[] markerRects;
    Rect[] markerSources;
    /**
     * Size of the selected marker, copied in selectMarker so moveMarker rebuilds the rectangle at
     * the same size.
     */
    private float markerHeight;
    private float markerWidth;
    private Canvas bitmapCanvas;
    /**
     * Drawing copy made in setImageBitmap; onDraw paints markers only once it is set.
     */
    private Bitmap bitmap;

    private int imageWidth;
    private int imageHeight;
    private Paint paint;
    private int originX;
    private int originY;
    /**
     * Set on touch-down so a touch-up ends only a gesture this view started.
     */
    boolean touchActive;
    int selectedIndex;
    /**
     * When true, onDraw leaves out all markers.
     */
    public boolean swap;

    public MyImageView(Context context) {
        super(context);
        markerWidth = 100.0f;
        markerHeight = 100.0f;
        imageWidth = 200;
        imageHeight = 200;
        // Both constructors set the same defaults and should stay in step.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        originX = 0;
        originY = 0;
        dragging = false;
        touchActive = false;
        halfSize = 20;
        markerRects = null;
        markerSources = null;
        swap = false;
        loadMarkers();
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerWidth = 100.0f;
        markerHeight = 100.0f;
        imageWidth = 200;
        imageHeight = 200;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        originX = 0;
        originY = 0;
        dragging = false;
        touchActive = false;
        halfSize = 20;
        markerRects = null;
        markerSources = null;
        swap = false;
        loadMarkers();
    }

    private int distance(int x, int y, float cx, float cy) {
        float dx = (float) x - cx;
        float dy = (float) y - cy;
        // Euclidean distance truncated to int: from (0, 0) to (3, 4) gives 5.
        return (int) Math.sqrt((dx * dx) + (dy * dy));
    }

    // Returns the smaller of min_distance and the distance to (cx, cy); records mode when the new point is closer.
    private int nearestDistance(int x, int y, float cx, float cy, int min_distance, int mode) {
        // Ties keep the earlier point because the test is strict, so call order decides among
        // equal distances.
        int distance = distance(x, y, cx, cy);
        if (min_distance > distance) {
            min_distance = distance;
            dragMode = mode;
        }
        return min_distance;
    }

    private void moveMarker(int x, int y) {
        float cx = markerRects[selectedIndex].centerX();
        float cy = markerRects[selectedIndex].centerY();
        // This reduces to x minus cx / 10: with x 250 and the marker center at 200 the new center
        // is 230, so the marker trails the finger by a tenth of its own x.
        float newx = ((x - ((cx / 10.0f) + cx)) + cx);
        float newy = ((y - (cy + (cy / 10.0f))) + cy);
        // Each axis is checked on its own: a marker 40 wide moves horizontally only while the new
        // center lies between 20 and the view width minus 20, and may still move vertically when
        // this check fails.
        if (newx > (markerRects[selectedIndex].width() / 2.0f) && newx < (((float) getWidth()) - (markerRects[selectedIndex].width() / 2.0f))) {
            markerRects[selectedIndex].left = newx - (markerWidth / 2.0f);
            markerRects[selectedIndex].right = newx + (markerWidth / 2.0f);
        }
        if (newy > (markerRects[selectedIndex].height() / 2.0f) && newy < (((float) getHeight()) - (markerRects[selectedIndex].height() / 2.0f))) {
            markerRects[selectedIndex].top = newy - (markerHeight / 2.0f);
            markerRects[selectedIndex].bottom = newy + (markerHeight / 2.0f);
        }
    }

    private void dragMarker(int x, int y) {
        if (dragMode == 1 || dragMode == 2 || dragMode == 3 || dragMode == 4 || dragMode == 5) {
            moveMarker(x, y);
        }
        // Redraws even when dragMode is 0, so a touch outside all markers still refreshes the
        // view.
        invalidate();
    }

    private void selectMarker(int x, int y) {
        int i = 0;
        dragMode = 0;
        while (true) {
            int i2 = i;
            if (i2 >= markerRects.length) {
                return;
            }
            // The lowest index whose rectangle contains the touch wins; with no hit, dragMode
            // stays 0 and dragging and selectedIndex keep their old values.
            if (markerRects[i2] != null && markerRects[i2].contains((float) x, (float) y)) {
                selectedIndex = i2;
                RectF r = markerRects[selectedIndex];
                dragging = true;
                markerWidth = r.width();
                markerHeight = r.height();
                // A grip point counts only when closer than 75 px. For a 40 by 40 marker at (100,
                // 100)-(140, 140) touched at (120, 120), each corner is 28 px away and the center
                // 0, so dragMode becomes 5.
                int min = nearestDistance(x, y, r.left, r.top, 75, 1);
                min = nearestDistance(x, y, r.left, r.top + r.height(), min, 3);
                min = nearestDistance(x, y, r.left + r.width(), r.top, min, 2);
                min = nearestDistance(x, y, r.left + r.width(), r.top + r.height(), min, 4);
                nearestDistance(x, y, r.left + (r.width() / 2.0f), r.top + (r.height() / 2.0f), min, 5);
                return;
            }
            i = i2 + 1;
        }
    }

    private void loadMarkers() {
        // Decoded once at construction so initMarkers can read their sizes for the source
        // rectangles.
        chinMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_chin);
        eyeMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_eye);
        mouthMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_mouth);
    }

    public int percentOfWidth(float percent) {
        // Multiplies before the integer division: width 1080 at 5 percent gives 5400 / 100 = 54,
        // at 7 percent 75.
        return ((int) (((float) getWidth()) * percent)) / 100;
    }

    public void resetMarkers() {
        int width = 30;
        int height = 10;
        // New ARGB_8888 bitmaps start fully transparent, so the markers draw as nothing until
        // reloadMarkers decodes the images again.
        chinMarker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        eyeMarker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mouthMarker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public void initMarkers(int touchX, int touchY, int swidth, int sheight, int iconWidth) {
        markerRects = null;
        // Rebuilt on every call, dropping any positions the user dragged to.
        markerRects = new RectF[5];
        markerSources = new Rect[5];
        originX = touchX;
        this.originY = touchY;
        // With a touch at (300, 400), iconWidth 200 and halfSize 20, the left eye becomes (180,
        // 380, 220, 420) and the right eye (380, 380, 420, 420).
        this.markerRects[0] = new RectF((float) ((originX - (iconWidth / 2)) - halfSize), (float) (originY - halfSize), (float) ((originX - (iconWidth / 2)) + halfSize), (float) (originY + halfSize));
        this.markerRects[1] = new RectF((float) ((originX + (iconWidth / 2)) - halfSize), (float) (originY - halfSize), (float) ((originX + (iconWidth / 2)) + halfSize), (float) (originY + halfSize));
        // Same example: the mouth spans 200 to 400 across and 570 to 610 down, one iconWidth below
        // the touch.
        this.markerRects[2] = new RectF((float) (originX - (iconWidth / 2)), (float) (((originY + iconWidth) - halfSize) - (halfSize / 2)), (float) (originX + (iconWidth / 2)), (float) ((originY + iconWidth) + (halfSize / 2)));
        // Same example: the chin spans 200 to 400 across and 680 to 720 down, one and a half
        // iconWidths below the touch.
        markerRects[3] = new RectF((float) (originX - (iconWidth / 2)), (float) (originY + (1.5f * iconWidth) - (float) halfSize), (float) (originX + (iconWidth / 2)), (float) (originY + (1.5f * iconWidth) + (float) halfSize));
        // Source rectangles cover the whole marker bitmaps as they are at this call; indices 3 and
        // 4 stay null.
        markerSources[0] = new Rect(0, 0, eyeMarker.getWidth(), eyeMarker.getHeight());
        markerSources[1] = new Rect(0, 0, mouthMarker.getWidth(), mouthMarker.getHeight());
        markerSources[2] = new Rect(0, 0, chinMarker.getWidth(), chinMarker.getHeight());
    }

    public boolean isSwap() {
        return swap;
    }

    public void reloadMarkers() {
        chinMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_chin);
        eyeMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_eye);
        mouthMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markers_mouth);
        invalidate();
    }


    public Bitmap getBitmap() {
        return this.bitmap;
    }


    public Point getChinPoint(){
        // Each point getter returns a rectangle corner truncated to int, not its center, and needs
        // initMarkers to have run.
        int x = (int) this.markerRects[3].left;
        int y = (int) this.markerRects[3].top;
        Point point = new Point();
        point.set(x, y);
        return point;
    }

    public Point getLEyePoint(){
        int x = (int) this.markerRects[0].left;
        int y = (int) this.markerRects[0].top;
        Point point = new Point();
        point.set(x, y);
        return point;
    }

    public Point getMouthPoint(){
        int x = (int) this.markerRects[2].left;
        int y = (int) this.markerRects[2].top;
        Point point = new Point();
        point.set(x, y);
        return point;
    }

    public Point getREyePoint(){
        int x = (int) this.markerRects[1].left;
        int y = (int) this.markerRects[1].top;
        Point point = new Point();
        point.set(x, y);
        return point;
    }

    public Point getREyePointRightTop(){
        // Top-right corner, where the other getters use the top-left.
        int x = (int) this.markerRects[1].right;
        int y = (int) this.markerRects[1].top;
        Point point = new Point();
        point.set(x, y);
        return point;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only indices 0 to 2 are drawn; both eyes share the eye bitmap and its source rectangle.
        if (this.bitmap != null && !this.isSwap()) {
            canvas.drawBitmap(this.eyeMarker, this.markerSources[0], this.markerRects[0], null);
            canvas.drawBitmap(this.eyeMarker, this.markerSources[0], this.markerRects[1], null);
            canvas.drawBitmap(this.mouthMarker, this.markerSources[1], this.markerRects[2], null);
            if (dragging) {
                if (this.selectedIndex == 0) {
                    // The label sits above the marker by 5 percent of the view width, using the
                    // paint set up on touch-down.
                    canvas.drawText("lefteye", this.markerRects[0].left, this.markerRects[0].top - ((float) percentOfWidth(5.0f)), this.paint);
                }
                if (this.selectedIndex == 1) {
                    canvas.drawText("righteye", this.markerRects[1].left, this.markerRects[1].top - ((float) percentOfWidth(5.0f)), this.paint);
                }
                if (this.selectedIndex == 2) {
                    canvas.drawText("mouth", this.markerRects[2].left, this.markerRects[2].top - ((float) percentOfWidth(5.0f)), this.paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            paint.setColor(Color.BLACK);
            // Text size is 7 percent of the view width, reset on every touch-down so it follows
            // size changes.
            paint.setTextSize((float) percentOfWidth(7.0f));
            touchActive = true;
            selectMarker((int) event.getX(), (int) event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragMarker((int) event.getX(), (int) event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchActive) {
                touchActive = false;
                // dragging is cleared before the last move so the redraw it triggers no longer
                // shows the label.
                dragging = false;
                dragMarker((int) event.getX(), (int) event.getY());
                float midEye = (this.markerRects[1].centerX() + this.markerRects[0].centerX()) / 2.0f;
            }
        }
        // Returning true keeps move and up events coming to this view after a down.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            // The copy matches the source size but RGB_565 keeps no alpha; a null bitmap keeps the
            // previous copy, so markers stay drawn.
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.setBitmap(bitmap);
            bitmapCanvas.drawBitmap(bm, 0.0f, 0.0f, null);
        }
        super.setImageBitmap(bm);
    }

    public void setSwap(boolean swap) {
        this.swap = swap;
    }

}
