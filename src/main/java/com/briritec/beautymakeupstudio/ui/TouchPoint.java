/*
 * A plain holder for one finger's position, pointer id and index, the tag it carries and two
 * flags. The package-private fields are read directly by other classes in this package, such as
 * StickerView for pointerId and PointerOverlayView for moving.
 */
package com.briritec.beautymakeupstudio.ui;

/**
 * One finger on the editor's overlay: where it is, which pointer it is and the tag of the sticker
 * it holds.
 */
public class TouchPoint {
    private int x;
    private int y;
    int pointerId;
    int pointerIndex;
    Object tag;
    /**
     * False until someone sets it, so PointerOverlayView leaves out a new point until then.
     */
    boolean moving;
    private boolean selected;

    public TouchPoint(int x, int y, int pointerId, int pointerIndex, Object tag) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.pointerIndex = pointerIndex;
        this.tag = tag;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
