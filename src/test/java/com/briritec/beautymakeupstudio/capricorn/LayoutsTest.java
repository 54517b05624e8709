/*
 * Inflates the capricorn_menus layout, then measures and lays out its ArcLayout and RayLayout by
 * hand. It checks their sizes and every child's frame against numbers worked out from the XML
 * attributes.
 */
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
        // The child's bounds in its parent's coordinates, as set by the last layout pass.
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
        // MeasureSpec.UNSPECIFIED is 0, the same value makeMeasureSpec(0, UNSPECIFIED) returns, so
        // the bare constant works as a full spec in the measure call.
        assertEquals(395, arc.getMeasuredWidth());
        assertEquals(395, arc.getMeasuredHeight());
        // Measuring alone places no child. layout gives the children the frames checked below.
        arc.layout(0, 0, 395, 395);
        for (int i = 0; i < arc.getChildCount(); i++) {
            assertEquals(100, arc.getChildAt(i).getMeasuredWidth());
        }
        // Centred 135 px from the pivot, 30 px in from the bottom right, at 180, 225 and 270
        // degrees.
        assertEquals(new Rect(180, 315, 280, 415), frameOf(arc.getChildAt(0)));
        // This is the diagonal child. 135 times cos 45 is about 95.5, so from the pivot at 365 its
        // centre lands at 269 on both axes.
        assertEquals(new Rect(219, 219, 319, 319), frameOf(arc.getChildAt(1)));
        assertEquals(new Rect(315, 180, 415, 280), frameOf(arc.getChildAt(2)));

        ray.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(300, ray.getMeasuredWidth());
        // The height spec is UNSPECIFIED, so the 40 comes from the children.
        assertEquals(40, ray.getMeasuredHeight());
        ray.layout(0, 0, 300, 40);
        // Example, i = 2: the child spans 259 to 299. The three slots use 249 of the 250 px, and
        // integer division leaves the last 1 px empty.
        for (int i = 0; i < ray.getChildCount(); i++) {
            // After the padding 50, slots of (300 - 50) / 3 = 83, each child after a 43 px gap.
            assertEquals(new Rect(93 + 83 * i, 0, 133 + 83 * i, 40), frameOf(ray.getChildAt(i)));
        }
    }
}
