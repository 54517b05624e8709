/*
 * Drives the Home editor under Robolectric with native graphics. It clicks buttons, picks gallery
 * items and sends hand-built multi-finger MotionEvents, then checks the sticker views in
 * stickerContainer, their pixels and the latest toast. After each step, settle advances the main
 * looper's clock so posted work and fade-ins finish before the next assertion. Sticker places and
 * sizes are measured by scanning every overlay pixel with StickerView.hitTest, and pixels are
 * compared by drawing one view alone into an overlay-sized bitmap.
 */
package com.briritec.beautymakeupstudio.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.briritec.beautymakeupstudio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The action packs the pointer index above ACTION_POINTER_INDEX_SHIFT, so these are the down
     * and up actions of the second pointer, which has id 1 in touch.
     */
    private static final int POINTER_1_DOWN =
            MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int POINTER_1_UP =
            MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private Home home;

    @Before
    public void setUp() {
        // canTouch is static and so outlives a single test. Setting it here keeps one test's final
        // value from reaching the next.
        Home.canTouch = true;
        // Set before Home is built, so Home finds a blank 200 by 300 picture during setup.
        BitmapHolder.setBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    @Test
    public void toolsWaitForDoneWhileMarkersDrag() {
        click(R.id.imgbtnGoggle);
        assertEquals(home.getString(R.string.toast_clickokmsg), ShadowToast.getTextOfLatestToast());
        assertNull(home.goggleView);
        assertEquals(0, home.stickerContainer.getChildCount());

        MyImageView image = home.findViewById(R.id.myImgView);
        // A copy, because the drag may change markerRects[0] in place. The copy keeps the old
        // place to compare against.
        RectF eye = new RectF(image.markerRects[0]);
        int x = (int) eye.centerX();
        int y = (int) eye.centerY();
        // These events go to the image view itself rather than the overlay frame.
        touch(image, MotionEvent.ACTION_DOWN, x, y);
        touch(image, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(image, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertTrue(image.markerRects[0].centerX() > eye.centerX() + 15);
        assertTrue(image.markerRects[0].centerY() > eye.centerY() + 5);
    }

    @Test
    public void looksPlaceTheirStickers() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnLooks, 0);
        assertSame(home.stickerContainer, home.goggleView.getParent());
        assertSame(home.stickerContainer, home.wigView.getParent());
        assertEquals(2, home.stickerContainer.getChildCount());

        // With a null view, position and id are both 8, which picks a second look straight after
        // the first.
        home.filterGallery.performItemClick(null, 8, 8);
        settle();
        // goggle, wig, two earrings, hair pin and crown
        assertEquals(6, home.stickerContainer.getChildCount());

        // The two looks made seven changes; undo passes them, then has nothing left.
        for (int i = 0; i < 8; i++) {
            // One press more than there are changes, so the last press must find nothing and show
            // the toast.
            click(R.id.imgbtnUndo);
        }
        assertEquals(home.getString(R.string.toast_no_actionmsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lookStickersDeletedByLongPressComeBackWithTheNextLook() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnLooks, 4);
        // uncovered picks a point that no sticker drawn above this one covers, so the press cannot
        // land on one of them instead.
        longPressAndDelete(uncovered(home.hairPinView));
        longPressAndDelete(uncovered(home.leftEarringView));
        // Look 4 placed five stickers. Deleting the hair pin and one earring leaves three.
        assertEquals(3, home.stickerContainer.getChildCount());

        home.filterGallery.performItemClick(null, 4, 4);
        settle();
        // goggle, wig, two earrings and hair pin
        assertEquals(5, home.stickerContainer.getChildCount());
        assertSame(home.stickerContainer, home.hairPinView.getParent());
        assertSame(home.stickerContainer, home.leftEarringView.getParent());

        longPressAndDelete(uncovered(home.leftEarringView));
        home.filterGallery.performItemClick(null, 0, 0);
        settle();
        // goggle and wig: the pair's remaining earring goes too
        assertEquals(2, home.stickerContainer.getChildCount());
    }

    @Test
    public void goggleSwapsItsPictureAndUndoRestoresIt() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnGoggle, 2);
        StickerView goggle = home.goggleView;
        assertSame(home.stickerContainer, goggle.getParent());
        // drawn renders the goggle alone, so the later sameAs compares only its pixels.
        Bitmap first = drawn(goggle);

        home.filterGallery.performItemClick(null, 5, 5);
        settle();
        // The same view stays and only its picture changes, so the count is still 1.
        assertSame(goggle, home.goggleView);
        assertEquals(1, home.stickerContainer.getChildCount());
        assertFalse(first.sameAs(drawn(goggle)));

        click(R.id.imgbtnUndo);
        // Undo must bring back exactly the first pixels, not merely some other picture.
        assertTrue(first.sameAs(drawn(goggle)));
    }

    @Test
    public void colourSwatchTintsTheWig() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnWigs, 0);
        // The visibility check confirms the swatches are showing before one is clicked.
        click(R.id.arc_menu);
        assertEquals(View.VISIBLE, home.colorScrollView.getVisibility());
        int[] spot = spot(home.wigView);
        Bitmap before = drawn(home.wigView);

        // Index 2 is green in colorIcons' order, so the wig should move 20 percent toward
        // R.color.green.
        swatch(2).performClick();
        Bitmap after = drawn(home.wigView);
        int was = before.getPixel(spot[0], spot[1]);
        int now = after.getPixel(spot[0], spot[1]);
        int green = home.getColor(R.color.green);
        // The centre pixel must be opaque, because a transparent pixel would have no tinted colour
        // to compare.
        assertEquals(255, Color.alpha(now));
        // A difference of 1 is accepted. Example: red 200 toward a green red of 0 expects 160, so
        // 159 to 161 pass.
        assertEquals(tint(Color.red(was), Color.red(green)), Color.red(now), 1);
        assertEquals(tint(Color.green(was), Color.green(green)), Color.green(now), 1);
        assertEquals(tint(Color.blue(was), Color.blue(green)), Color.blue(now), 1);
        // Equal counts of non-transparent pixels show that the tint changed colours only and left
        // the outline alone.
        assertEquals(alphaCount(before), alphaCount(after));
    }

    @Test
    public void extrasAddStickersAndUndoRemovesThem() {
        click(R.id.imgbtnDone);
        click(R.id.img_btnEarrings);
        icon(0).performClick();
        click(R.id.img_btnCrowns);
        icon(3).performClick();
        settle();
        // extraViews keeps the stickers in the order they were added: earring first, then crown.
        assertEquals(2, home.extraViews.size());
        View earring = home.extraViews.get(0);
        View crown = home.extraViews.get(1);
        assertSame(home.stickerContainer, earring.getParent());
        assertSame(home.stickerContainer, crown.getParent());

        // Undo works newest first, so the crown goes and the earring stays.
        click(R.id.imgbtnUndo);
        assertNull(crown.getParent());
        assertSame(home.stickerContainer, earring.getParent());
        click(R.id.imgbtnUndo);
        assertEquals(0, home.stickerContainer.getChildCount());
    }

    @Test
    public void stickerDragsZoomsAndLongPressDeletes() {
        click(R.id.imgbtnDone);
        click(R.id.imgbtnGoggle);
        home.filterGallery.performItemClick(null, 2, 2);
        StickerView goggle = home.goggleView;
        // spot returns the centre x, the centre y and the area.
        int[] start = spot(goggle);
        // A finger that lands during the fade-in stays ignored after it.
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        settle();
        // The fade-in has ended and touch is enabled again, yet the finger that landed during the
        // fade-in must still not move the sticker.
        assertTrue(Home.canTouch);
        touch(MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 20);
        touch(MotionEvent.ACTION_UP, start[0] + 30, start[1] + 20);
        assertArrayEquals(start, spot(goggle));

        int x = start[0];
        int y = start[1];
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
        int[] moved = spot(goggle);
        // The centre follows the finger to within 1 px. The area, start[2], stays the same, so a
        // drag does not resize the sticker.
        assertEquals(x + 30, moved[0], 1);
        assertEquals(y + 20, moved[1], 1);
        assertEquals(start[2], moved[2]);

        x += 30;
        y += 20;
        // Two fingers 20 px apart about the centre spread to 60 px apart, three times the
        // distance, while their midpoint stays at x.
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        touch(POINTER_1_DOWN, x - 10, y, x + 10, y);
        touch(MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
        touch(POINTER_1_UP, x - 30, y, x + 30, y);
        touch(MotionEvent.ACTION_UP, x - 30, y);
        int[] zoomed = spot(goggle);
        // Integer arithmetic: the area must exceed 1.3 times the dragged area, which means a side
        // about 14 percent longer.
        assertTrue(zoomed[2] > moved[2] * 13 / 10);
        // Symmetric fingers, together with zoomBy resizing about the centre, keep the centre x
        // within 1 px.
        assertEquals(x, zoomed[0], 1);

        settle();
        longPressAndDelete(new int[]{x, y});
        // Deleting clears the field as well as removing the view.
        assertNull(home.goggleView);
        assertEquals(0, home.stickerContainer.getChildCount());
        // Picking a goggle after the delete makes a new one.
        home.filterGallery.performItemClick(null, 5, 5);
        settle();
        assertSame(home.stickerContainer, home.goggleView.getParent());
    }

    @Test
    public void resetClearsStickersAndUndoOnNothingOnlyTells() {
        click(R.id.imgbtnDone);
        click(R.id.imgbtnUndo);
        assertEquals(home.getString(R.string.toast_no_actionmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.stickerContainer.getChildCount());

        pick(R.id.imgbtnLooks, 8);
        reset();
        assertEquals(0, home.stickerContainer.getChildCount());
        assertNull(home.goggleView);
        assertNull(home.wigView);
    }

    @Test
    public void lookAfterResetOrReopeningPlacesEarringsAndHairPin() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnLooks, 8);
        reset();
        pick(R.id.imgbtnLooks, 8);
        // Six, the full look, even though reset cleared the earrings and hair pin just before.
        assertEquals(6, home.stickerContainer.getChildCount());

        // Pressing the Looks button again and picking the same look still gives six, not twelve,
        // so nothing is duplicated.
        click(R.id.imgbtnLooks);
        pick(R.id.imgbtnLooks, 8);
        assertEquals(6, home.stickerContainer.getChildCount());
    }

    @Test
    public void undoAfterResetLeavesTheOverlayEmpty() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnGoggle, 2);
        home.filterGallery.performItemClick(null, 5, 5);
        settle();
        reset();
        // Undo after reset must not bring back either goggle picture.
        click(R.id.imgbtnUndo);
        assertEquals(0, home.stickerContainer.getChildCount());
    }

    @Test
    public void wigUndoColoursTheRestoredWig() {
        click(R.id.imgbtnDone);
        pick(R.id.imgbtnWigs, 0);
        click(R.id.arc_menu);
        swatch(2).performClick();
        int[] first = spot(home.wigView);
        int tinted = drawn(home.wigView).getPixel(first[0], first[1]);
        // A different wig replaces the tinted one, and undo then brings back wig 0.
        home.filterGallery.performItemClick(null, 1, 1);
        settle();
        click(R.id.imgbtnUndo);

        swatch(2).performClick();
        int[] restored = spot(home.wigView);
        // Exact equality needs the second tint to start from the same untinted pixel as the first.
        // Tinting an already tinted pixel would move it further toward green.
        assertEquals(tinted, drawn(home.wigView).getPixel(restored[0], restored[1]));
    }

    private void click(int id) {
        // performClick runs the listener at once, and settle then drains whatever it posted.
        home.findViewById(id).performClick();
        settle();
    }

    private void pick(int tool, int position) {
        click(tool);
        // A null view is enough here, because position and id both carry the item number.
        home.filterGallery.performItemClick(null, position, position);
        settle();
    }

    private void reset() {
        click(R.id.imgbtnReset);
        // The negative button carries out the reset, as the empty overlay after reset() in the
        // tests shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** Holds a finger still past the long-press timeout, then answers Yes to the delete prompt. */
    private void longPressAndDelete(int[] at) {
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Moving the clock past the long-press timeout lets the view's posted long-press callback
        // run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Long enough for a sticker's 500 ms fade-in to end. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private View icon(int index) {
        // The scroll view's single child holds the icons, so the index counts icons from the left.
        return ((ViewGroup) home.hScrollView.getChildAt(0)).getChildAt(index);
    }

    private View swatch(int index) {
        return ((ViewGroup) home.colorScrollView.getChildAt(0)).getChildAt(index);
    }

    private static int tint(int from, int to) {
        // The same integer form as ColorEffect.blend with strength 20.
        return from + (to - from) * 20 / 100;
    }

    private Bitmap drawn(View view) {
        // Sized like the overlay because a sticker's coordinates are the overlay's, so the view
        // draws at its true place.
        Bitmap bitmap = Bitmap.createBitmap(home.overlayFrame.getWidth(), home.overlayFrame.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int alphaCount(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A point of the sticker that no sticker in front of it covers. */
    private int[] uncovered(StickerView sticker) {
        ViewGroup stickers = home.stickerContainer;
        // Scans row by row from the top left and returns the first free point it finds.
        for (int y = 0; y < home.overlayFrame.getHeight(); y++) {
            for (int x = 0; x < home.overlayFrame.getWidth(); x++) {
                boolean free = sticker.hitTest(x, y);
                // Only children after the sticker's index are checked, because a ViewGroup draws
                // later children over earlier ones.
                for (int k = stickers.indexOfChild(sticker) + 1; free && k < stickers.getChildCount(); k++) {
                    free = !((StickerView) stickers.getChildAt(k)).hitTest(x, y);
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("the sticker is covered");
    }

    /** Centre and area of the points the sticker claims, within the overlay. */
    private int[] spot(StickerView sticker) {
        long sumX = 0;
        long sumY = 0;
        int area = 0;
        for (int y = 0; y < home.overlayFrame.getHeight(); y++) {
            for (int x = 0; x < home.overlayFrame.getWidth(); x++) {
                // hitTest covers the turned square exactly, so the mean of its points is the
                // square's centre.
                if (sticker.hitTest(x, y)) {
                    sumX += x;
                    sumY += y;
                    area++;
                }
            }
        }
        // A sticker with no point inside the overlay makes area 0, and the division then throws
        // ArithmeticException.
        return new int[]{(int) (sumX / area), (int) (sumY / area), area};
    }

    private void touch(int action, int... xy) {
        // These events go to overlayFrame.
        touch(home.overlayFrame, action, xy);
    }

    /** Dispatches an event whose pointers, with ids 0, 1, ..., sit at the given x, y pairs. */
    private static void touch(View view, int action, int... xy) {
        // An odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the order of the pairs, so id 1 is always the second pair.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Each event gets its own down time, equal to its event time.
        long now = SystemClock.uptimeMillis();
        // Precision is 1, and meta state, buttons, device, edge flags, source and flags are all
        // zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch is done.
        event.recycle();
    }
}
