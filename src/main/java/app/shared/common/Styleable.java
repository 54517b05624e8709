package app.shared.common;

import com.briritec.beautymakeupstudio.R;

/**
 * Attribute arrays of the layouts' declare-styleables in res/values/attrs.xml.
 */
public final class Styleable {
    /**
     * Index 0 child size, 1 start angle, 2 end angle.
     */
    public static final int[] ArcLayout = R.styleable.ArcLayout;

    /**
     * Index 0 the leading padding.
     */
    public static final int[] RayLayout = R.styleable.RayLayout;

    private Styleable() {
    }
}
