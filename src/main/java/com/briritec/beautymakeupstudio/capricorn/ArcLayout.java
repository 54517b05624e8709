/*
 * Places its children as equal squares along a circular arc from startAngle to endAngle, in
 * degrees that turn clockwise on screen because y grows downward. onMeasure must run before
 * onLayout. It derives the radius from the sweep, child count, childSize and spacing, stores it,
 * and sizes the view as a square; onLayout then reads that stored radius. The default range of 270
 * to 360 spans from straight above the pivot to straight right of it.
 */
package com.briritec.beautymakeupstudio.capricorn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.briritec.beautymakeupstudio.R;

public class ArcLayout extends ViewGroup {
    private float startAngle;
    private float endAngle;
    private int childSize;
    private boolean centered;
    private int padding;
    private int spacing;
    private int radius;

    public ArcLayout(Context context) {
        super(context);
        this.startAngle = 270.0f;
        this.endAngle = 360.0f;
        this.centered = true;
        this.padding = 10;
        this.spacing = 5;
    }

    public ArcLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.startAngle = 270.0f;
        this.endAngle = 360.0f;
        this.centered = true;
        this.padding = 10;
        this.spacing = 5;
        if (attr != null) {
            TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.ArcLayout, 0, 0);
            // A negative child size is clamped to 0.
            this.startAngle = a.getFloat(R.styleable.ArcLayout_fromDegrees, 270.0f);
            this.endAngle = a.getFloat(R.styleable.ArcLayout_toDegrees, 360.0f);
            this.childSize = Math.max(a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, 0), 0);
            a.recycle();
        }
    }

    /**
     * Solves for the radius at which neighbouring centres, one step apart, lie childSize + spacing
     * apart on a chord: the half-chord divided by the sine of half the step. With fewer than two
     * children it returns minRadius. Example: a sweep of 90, four children, size 40 and spacing 5
     * give a half-chord of 22 (integer division), a step of 30, and a radius of 22 / sin 15 ≈ 85,
     * which is raised to 100.
     */
    private static int computeRadius(float sweepAngle, int childCount, int childSize, int spacing, int minRadius) {
        if (childCount < 2) {
            return minRadius;
        }
        double chord = (childSize + spacing) / 2;
        float stepDegrees = sweepAngle / (childCount - 1);
        float halfStepDegrees = stepDegrees / 2.0f;
        double radius = chord / Math.sin(Math.toRadians(halfStepDegrees));
        return Math.max((int) radius, minRadius);
    }

    /**
     * size / 2 is integer division and the casts truncate toward zero, so size 41 yields a rect
     * about 40 wide.
     */
    private static Rect computeChildRect(int parentCenterX, int parentCenterY, int radius, float degrees, int size) {
        double centerX = parentCenterX + radius * Math.cos(Math.toRadians(degrees));
        double centerY = parentCenterY + radius * Math.sin(Math.toRadians(degrees));
        double childHalfSize = size / 2;
        return new Rect((int) (centerX - childHalfSize), (int) (centerY - childHalfSize), (int) (centerX + childHalfSize), (int) (centerY + childHalfSize));
    }

    public int getChildSize() {
        return this.childSize;
    }

    /**
     * Negative values are ignored, and only a real change requests layout, because childSize
     * drives both the radius and the measured side.
     */
    public void setChildSize(int value) {
        if (this.childSize != value) {
            if (value < 0) {
                return;
            }
            this.childSize = value;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pivot sits 30 pixels in from the right and bottom edges, regardless of padding.
        int centerX = getWidth() - 30;
        int centerY = getHeight() - 30;
        // Children sit on the circle of the radius that onMeasure found, around the pivot.
        int currentRadius = this.centered ? this.radius : 0;
        int childCount = getChildCount();
        float degrees = this.startAngle;
        // With one child this float division by zero gives an infinite step, but only startAngle
        // is used before the loop ends.
        float degreesDelta = (this.endAngle - this.startAngle) / (childCount - 1);
        for (int i = 0; i < childCount; i++) {
            Rect childRect = computeChildRect(centerX, centerY, currentRadius, degrees, this.childSize);
            degrees += degreesDelta;
            getChildAt(i).layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.radius = computeRadius(Math.abs(this.endAngle - this.startAngle), getChildCount(), this.childSize, this.spacing, 100);
        // Fits the full circle plus one child, one spacing and the padding on both sides, ignoring
        // the incoming specs: radius 100, childSize 40, spacing 5 and padding 10 give 265.
        int side = (this.radius * 2) + this.childSize + this.spacing + (this.padding * 2);
        setMeasuredDimension(side, side);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is forced to exactly childSize square.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY));
        }
    }
}
