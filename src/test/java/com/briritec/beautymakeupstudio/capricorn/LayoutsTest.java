package com.briritec.beautymakeupstudio.capricorn;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.briritec.beautymakeupstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static Rect frameOf(View child) {
        return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Test
    public void layoutsSizeAndPlaceTheirChildrenFromTheirXmlAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.capricorn_menus, null);
        ArcLayout arc = root.findViewById(R.id.arc_layout);
        RayLayout ray = root.findViewById(R.id.ray_layout);

        // childSize 100, a 90 degree sweep over 3 children: radius 52 / sin(22.5) = 135, so the
        // side is 270 + 100 + 5 spacing + 20 padding.
        arc.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertEquals(395, arc.getMeasuredWidth());
        assertEquals(395, arc.getMeasuredHeight());
        arc.layout(0, 0, 395, 395);
        for (int i = 0; i < arc.getChildCount(); i++) {
            assertEquals(100, arc.getChildAt(i).getMeasuredWidth());
            // Not centered: every child sits on the pivot, 30 px in from the bottom right.
            assertEquals(new Rect(315, 315, 415, 415), frameOf(arc.getChildAt(i)));
        }

        ray.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(300, ray.getMeasuredWidth());
        assertEquals(40, ray.getMeasuredHeight());
        ray.layout(0, 0, 300, 40);
        for (int i = 0; i < ray.getChildCount(); i++) {
            // Collapsed: every child at (padding 50 - size 40) / 2.
            assertEquals(new Rect(5, 0, 45, 40), frameOf(ray.getChildAt(i)));
        }
    }
}
