/*
 * Places its children as childSize squares in one row along the top edge. onMeasure fixes the
 * height at childSize, takes the width from the spec, and stores the gap left per child after
 * padding; onLayout then reads that gap. When reversed is set, as both constructors do, children
 * start one gap after the padding and repeat every gap plus childSize. Otherwise all children
 * share one x.
 */
package com.briritec.beautymakeupstudio.capricorn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.briritec.beautymakeupstudio.R;

public class RayLayout extends ViewGroup {
    private int childSize;
    private int padding;
    private int spacing;
    private boolean reversed;

    public RayLayout(Context context) {
        super(context);
        this.reversed = true;
    }

    public RayLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.reversed = true;
        if (attr != null) {
            // Child size comes from the ArcLayout attribute set, padding from the RayLayout set;
            // both are clamped to at least 0.
            TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.ArcLayout, 0, 0);
            this.childSize = Math.max(a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, 0), 0);
            a.recycle();
            TypedArray a2 = getContext().obtainStyledAttributes(attr, R.styleable.RayLayout, 0, 0);
            this.padding = Math.max(a2.getDimensionPixelSize(R.styleable.RayLayout_leftHolderWidth, 0), 0);
            a2.recycle();
        }
    }

    /**
     * Splits the length into one slot per child, subtracts the child size, and floors the result
     * at minSpacing: length 300, four children and size 40 give 75 - 40 = 35.
     */
    private static int computeSpacing(float length, int childCount, int childSize, int minSpacing) {
        return Math.max((int) ((length / childCount) - childSize), minSpacing);
    }

    /**
     * Example for the reversed branch: padding 20, spacing 35, size 40 and index 2 give x = 20 + 2
     * * 75 + 35 = 205.
     */
    private static Rect computeChildRect(boolean reversed, int padding, int index, int totalOffset, int size) {
        int x;
        if (reversed) {
            x = padding + (index * (totalOffset + size)) + totalOffset;
        } else {
            x = (padding - size) / 2;
        }
        return new Rect(x, 0, x + size, size);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return this.childSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Padding plus one childSize per child, with no gaps; the inherited onMeasure uses this as
        // the width when the width spec is UNSPECIFIED.
        return this.padding + (this.childSize * getChildCount());
    }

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
        // The offset never changes; each child's shift comes from its index inside
        // computeChildRect.
        int currentOffset = this.padding;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Rect childRect = computeChildRect(this.reversed, currentOffset, i, this.spacing, this.childSize);
            getChildAt(i).layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY));
        int childCount = getChildCount();
        // Needs the measured width, so it must follow the super call.
        this.spacing = computeSpacing(getMeasuredWidth() - this.padding, childCount, this.childSize, 0);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY));
        }
    }
}
