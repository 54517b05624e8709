/*
 * Lets the user dress up a face photo with stickers for goggles, lips, wigs, earrings, hair pins
 * and crowns, and pick from preset looks. onCreate reads the screen size, scales the photo and
 * runs face detection, which places eye and mouth markers on faceImageView. Each creator method
 * sizes and positions a StickerView from those marker points and adds it to stickerContainer. Tool
 * buttons set mode and show a gallery or icon row, and picks flow through applyEffectIcon,
 * applyStickerBitmap or showIconRowForMode. Touches on overlayFrame are tracked per pointer in
 * activePointers to drag, rotate or zoom the touched sticker, and each change records its mode on
 * undoStack so undo can roll it back.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.briritec.beautymakeupstudio.R;

import studio.lib.common.effect.ColorEffect;
import studio.lib.common.effect.Effect;
import studio.lib.common.image.BitmapListener;
import studio.lib.common.image.ImageManager;
import studio.lib.common.util.ImageState;
import studio.lib.common.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Hashtable;

public class Home extends AdActivity implements View.OnClickListener, BitmapListener {

    private static String logTag = "makeup";
    /**
     * Screen size in pixels, written in onCreate before any view is built. percentOfWidth,
     * loadPhoto and the fallback face position in detectFaces all read it.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Shared touch gate, static so the animation listener in createSticker can write it. It is
     * false while a new sticker fades in, and the overlay's touch and long-click listeners do
     * nothing until it is true again.
     */
    static boolean canTouch = true;
    RelativeLayout imageLayout;
    ImageButton adjustButton, effectsButton, undoButton, resetButton;
    ImageButton looksButton, goggleButton, lipstickButton, wigsButton;
    ImageButton hairPinsButton, earringsButton, crownsButton;
    ImageButton doneButton;
    RelativeLayout stickerContainer;
    FrameLayout overlayFrame;
    /**
     * downX and downY hold the position of the first pointer when a sticker was last pressed.
     * handlePointerMove compares later events against them to tell whether the finger is still
     * resting where it went down.
     */
    float downX;
    float downY;
    /**
     * The last sticker pressed. The delete dialog and deleteSelected act on this view.
     */
    View selectedView;
    /**
     * True only while the finger rests exactly at its down position on a sticker. Any movement or
     * lifting clears it, so a long press deletes only when the finger has not moved.
     */
    boolean isTouchingSelected;
    PointerOverlayView pointerOverlay;
    /**
     * Each sticker field below is null when no sticker of that kind is on screen. Creators assign
     * them, and delete, reset and the looks gallery set them back to null so the next pick builds
     * a fresh sticker instead of updating a removed one.
     */
    StickerView goggleView;
    StickerView wigView;
    StickerView lipsView;
    StickerView leftEarringView;
    StickerView rightEarringView;
    StickerView hairPinView;
    StickerView crownView;
    /**
     * Next Tag ID.
     */
    int nextTagId;
    HorizontalScrollView hScrollView;
    LinearLayout galleryLayout;
    LinearLayout bottomLayout;
    RelativeLayout scrollLayout;
    ScrollView colorScrollView;
    Gallery filterGallery;
    ImageButton closeButton, closeGalleryButton;
    /**
     * One entry per sticker change, holding the mode at that moment: 1 looks, 2 goggles, 3 lips, 4
     * wigs, 5 earrings, hair pins or crowns. undo pops the last entry and uses its mode to choose
     * which history to roll back.
     */
    ArrayList<Integer> undoStack;
    /**
     * Drawable ids picked for each kind, in pick order. The last entry is the one on screen, so
     * undo removes it and redisplays the entry before it.
     */
    ArrayList<Integer> gogglesHistory;
    ArrayList<Integer> lipsHistory;
    ArrayList<Integer> wigsHistory;
    /**
     * Stickers added through showIconRowForMode, in creation order. A mode 5 undo removes the
     * newest one.
     */
    ArrayList<View> extraViews;
    /**
     * Integer tags of stickers placed by addEyeSticker. bringOverlaysToFront skips these so
     * earrings stay behind the other extras.
     */
    ArrayList<Integer> eyeStickerIds;
    int layoutWidth, layoutHeight;
    ImageView arcMenuView;
    private MyImageView faceImageView;
    private Bitmap photoBitmap;
    /**
     * faceEyeDistance comes from detectFaces and sizes most stickers. adjustOffset is subtracted
     * from the screen height when the photo is scaled.
     */
    int faceEyeDistance, adjustOffset;
    /**
     * Both default to 200 until loadPhoto replaces them with the scaled photo's size. detectFaces
     * builds its FaceDetector from these values.
     */
    private int imageWidth = 200;
    private int imageHeight = 200;
    int faceCount = 0;
    /**
     * Current tool: 1 looks, 2 goggles, 3 lips, 4 wigs, 5 earrings, hair pins or crowns.
     * ToolClickListener sets it, and gallery clicks, icon clicks and pushUndo branch on it.
     */
    int mode = 0;
    /**
     * Keyed by pointer id. Entries are replaced on each down and kept after up with selected set
     * to false, so later moves skip them.
     */
    Hashtable<Integer, TouchPoint> activePointers = new Hashtable<>();
    private boolean longPressed = false;
    /**
     * Index into ImageState.wigIcons of the chosen wig. createWig reads it to pick the wig's
     * layout.
     */
    int selectedWigIndex = 0;
    /**
     * Gallery clicks are routed by mode. Looks apply a preset. Goggles and wigs map the position
     * to a drawable and go through applyEffectIcon. Any other mode ignores the click.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int drawableId = 0;
            switch (mode) {
                // Lips and extras use icon rows rather than this gallery, so their modes end up
                // here.
                default:
                    return;

                case 1:
                    hideArcMenu();
                    applyPreset(position);
                    return;

                case 2:
                    hideArcMenu();
                    drawableId = ImageState.goggleIcons[position];
                    break;

                case 4:
                    // Set before applyEffectIcon because createWig reads it while building the
                    // wig. The arc menu is not hidden here, since applyEffectIcon shows it for
                    // wigs.
                    selectedWigIndex = position;
                    drawableId = ImageState.wigIcons[position];
                    break;
            }
            applyEffectIcon(drawableId);
        }
    };
    /**
     * Stays false until the done button is pressed. Both click handlers refuse to act before then.
     */
    public boolean doneClicked;
    WindowManager windowManager;
    /**
     * Colour effect last built by setColor and handed to ImageManager.
     */
    Effect currentEffect;

    /**
     * Reloads the scaled photo, reruns face detection so the markers match it, and redraws.
     * loadPhoto catches its own failures, and this outer catch ignores anything else.
     */
    private void refreshImage() {
        try {
            loadPhoto();
        } catch (Exception exception) {
        }
        detectFaces();
        faceImageView.invalidate();
    }

    /**
     * Runs after every finger lift. The hair pin and crown are raised first, then each extra
     * sticker except the eye stickers. Later bringToFront calls end on top, so extras finish above
     * the crown and earrings stay behind them.
     */
    private void bringOverlaysToFront() {
        if (hairPinView != null) {
            hairPinView.bringToFront();
        }
        if (crownView != null) {
            crownView.bringToFront();
        }

        for (View extraView : extraViews) {
            // Extra stickers keep the integer tag that createSticker gave them, so the parse
            // succeeds. Only goggle, wig and lips get string tags.
            int viewId = Integer.parseInt(extraView.getTag().toString());
            if (!eyeStickerIds.contains(viewId)) {
                extraView.bringToFront();
            }
        }
    }

    /**
     * Asks before deleting selectedView. "Yes" runs deleteSelected and "No" only dismisses the
     * dialog.
     */
    private void confirmDelete() {
        selectedView.getTag().toString();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteSelected();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete this item ?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    }

    private void deleteSelected() {
        String tag = selectedView.getTag().toString();
        // Tags are compared without case against "Goggle", "Wig" and "Lips" set in the create
        // methods, and a look's hair pin and earrings are matched by view. Clearing the field makes
        // the next pick create a new sticker instead of updating a removed one.
        if (tag.equalsIgnoreCase("goggle"))
            goggleView = null;
        else if (tag.equalsIgnoreCase("wig"))
            wigView = null;
        else if (tag.equalsIgnoreCase("lips"))
            lipsView = null;
        else if (selectedView == hairPinView)
            hairPinView = null;
        else if (selectedView == leftEarringView)
            leftEarringView = null;
        else if (selectedView == rightEarringView)
            rightEarringView = null;
        // The view is removed even when no field matched, for example for extras or a crown.
        stickerContainer.removeView(selectedView);
    }

    /**
     * Empties the gallery adapter and hides the gallery and icon rows, leaving the bottom button
     * bar as the only tool strip visible.
     */
    private void hideGallery() {
        filterGallery.setAdapter(null);
        galleryLayout.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the overlay stack: a FrameLayout holding stickerContainer with pointerOverlay drawn
     * above it, added into the photo's layout. faceImageView is then raised so its markers stay
     * visible until a creator raises overlayFrame. This must run after setContentView and before
     * any list or view field is used.
     */
    private void initViews() {
        faceImageView = findViewById(R.id.myImgView);
        imageLayout = findViewById(R.id.lay2);
        overlayFrame = new FrameLayout(this);
        stickerContainer = new RelativeLayout(this);
        pointerOverlay = new PointerOverlayView(this);
        overlayFrame.addView(stickerContainer);
        overlayFrame.addView(pointerOverlay);
        imageLayout.addView(overlayFrame);
        faceImageView.bringToFront();
        adjustButton = findViewById(R.id.imgbtnAdjust);
        effectsButton = findViewById(R.id.imgbtnEffects);
        undoButton = findViewById(R.id.imgbtnUndo);
        resetButton = findViewById(R.id.imgbtnReset);
        looksButton = findViewById(R.id.imgbtnLooks);
        goggleButton = findViewById(R.id.imgbtnGoggle);
        lipstickButton = findViewById(R.id.imgbtnlipstick);
        wigsButton = findViewById(R.id.imgbtnWigs);
        hairPinsButton = findViewById(R.id.img_btnHairPins);
        earringsButton = findViewById(R.id.img_btnEarrings);
        crownsButton = findViewById(R.id.img_btnCrowns);
        doneButton = findViewById(R.id.imgbtnDone);
        hScrollView = findViewById(R.id.hScrollView);
        colorScrollView = findViewById(R.id.colorScrollView);
        scrollLayout = findViewById(R.id.layScroll);
        galleryLayout = findViewById(R.id.layGallery);
        bottomLayout = findViewById(R.id.layButtonBottom);
        closeButton = findViewById(R.id.btnClose);
        closeGalleryButton = findViewById(R.id.btnCloseGallery);
        filterGallery = findViewById(R.id.filter_gallery);
        filterGallery.setOnItemClickListener(itemClickListener);
        undoStack = new ArrayList<>();
        gogglesHistory = new ArrayList<>();
        lipsHistory = new ArrayList<>();
        wigsHistory = new ArrayList<>();
        extraViews = new ArrayList<>();
        eyeStickerIds = new ArrayList<>();
    }

    /**
     * Stretches the held bitmap to the full screen width and the screen height minus adjustOffset,
     * for example 1080 by 1920 with an offset of 150 gives 1080 by 1770. It is copied as mutable
     * RGB_565, the only format FaceDetector.findFaces accepts. On failure photoBitmap keeps its
     * previous value, which is still set on the view.
     */
    private void loadPhoto() {
        try {
            Bitmap bitmap = BitmapHolder.getBitmap();
            int targetHeight = screenHeight - adjustOffset;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, targetHeight, true);
            photoBitmap = scaledBitmap.copy(Bitmap.Config.RGB_565, true);
            // The RGB_565 copy is a separate bitmap, so the intermediate scaled one is released to
            // free its memory.
            scaledBitmap.recycle();
            imageWidth = photoBitmap.getWidth();
            imageHeight = photoBitmap.getHeight();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        faceImageView.setImageBitmap(photoBitmap);
    }

    /**
     * Deselects every tool button. Their selected state drives the toggle logic in
     * ToolClickListener.
     */
    private void clearSelections() {
        looksButton.setSelected(false);
        goggleButton.setSelected(false);
        wigsButton.setSelected(false);
        earringsButton.setSelected(false);
        hairPinsButton.setSelected(false);
        lipstickButton.setSelected(false);
        crownsButton.setSelected(false);
    }

    /**
     * Thumbnails are square at 17% of the screen width, for example 1080 * 17 / 100 = 183 pixels.
     */
    private void showGoggleGallery() {
        filterGallery.setAdapter(new FilterGalleryAdapter(this,
                percentOfWidth(17), percentOfWidth(17), ImageState.goggleIcons));
        galleryLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A look replaces the whole outfit, so every sticker is removed and the sticker fields cleared
     * as soon as the looks gallery opens, before any look is picked.
     */
    private void showLooksGallery() {
        stickerContainer.removeAllViews();
        goggleView = null;
        lipsView = null;
        wigView = null;
        leftEarringView = null;
        rightEarringView = null;
        hairPinView = null;
        filterGallery.setAdapter(new FilterGalleryAdapter(this,
                percentOfWidth(17), percentOfWidth(17), ImageState.lookIcons));
        galleryLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showWigGallery() {
        filterGallery.setAdapter(new FilterGalleryAdapter(this,
                percentOfWidth(17), percentOfWidth(17), ImageState.wigIcons));
        galleryLayout.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Width and height are zero until layout has run, which is why this is called from
     * onWindowFocusChanged and from the done button rather than from onCreate.
     */
    private void logLayoutSize() {
        LinearLayout linearlayout = findViewById(R.id.layBottom);
        layoutWidth = linearlayout.getWidth();
        layoutHeight = linearlayout.getHeight();
        ImageState.log("", "H-W" + layoutHeight + "-" + layoutWidth);
    }

    /**
     * Hit-tests the topmost sticker under the finger and records a TouchPoint for this pointer. On
     * a sticker the point is marked selected, given the sticker's tag, added to the sticker's
     * contacts, and the sticker is raised. Off any sticker the point gets the container's tag and
     * stays unselected, so moves ignore it.
     */
    private void handlePointerDown(int pointerIndex, int pointerId, MotionEvent motionevent) {
        ImageState.log("", "in handle action down");
        int x = (int) motionevent.getX(pointerIndex);
        int y = (int) motionevent.getY(pointerIndex);
        View view = findTouchedView(x, y);
        TouchPoint touchpoint = new TouchPoint(x, y, pointerId, pointerIndex, view.getTag());
        touchpoint.setSelected(false);
        touchpoint.moving = true;
        if (view instanceof StickerView) {
            StickerView stickerview = (StickerView) view;
            selectedView = view;
            isTouchingSelected = true;
            // getX and getY without an index read the first pointer, so a second finger landing
            // still records the first finger's position here.
            downX = motionevent.getX();
            downY = motionevent.getY();
            stickerview.addPoint(new TouchPoint(x, y, pointerId, pointerIndex, null));
            stickerview.pressed = true;
            stickerview.getCountPointsOfContact();
            view.bringToFront();
            stickerContainer.invalidate();
            touchpoint.tag = view.getTag();
            touchpoint.setSelected(true);
        }
        // Replaces any earlier entry for this pointer id, since ids are reused across gestures.
        activePointers.put(Integer.valueOf(pointerId), touchpoint);
    }

    /**
     * For each pointer in the event, applies its movement since the last event to the sticker it
     * pressed. isTouchingSelected stays true only while the first pointer sits exactly at downX
     * and downY.
     */
    private void handlePointerMove(int pointerCount, MotionEvent motionevent) {
        ImageState.log("", "in action move");
        if (downX == motionevent.getX() && downY == motionevent.getY())
            isTouchingSelected = true;
        else
            isTouchingSelected = false;
        for (int index = 0; index < pointerCount; index++) {
            int pointerId = motionevent.getPointerId(index);
            int x = (int) motionevent.getX(index);
            int y = (int) motionevent.getY(index);
            TouchPoint touchpoint = activePointers.get(pointerId);
            if (touchpoint != null && touchpoint.isSelected()) {
                int dx = x - touchpoint.getX();
                int dy = y - touchpoint.getY();
                if (dx == 0 && dy == 0)
                    continue;
                // Ignore jitter smaller than 3 pixels
                if (Math.abs(dx) >= 3 || Math.abs(dy) >= 3) {
                    // The sticker is found by the tag captured on down, which is a string for
                    // goggle, wig and lips and an integer for the rest.
                    StickerView stickerview = (StickerView) stickerContainer.findViewWithTag(touchpoint.tag);
                    // One contact drags the sticker. Two contacts rotate and zoom it. With three
                    // or more only the stored positions are updated.
                    int contactCount = stickerview.getCountPointsOfContact();
                    stickerview.prepareMove();
                    try {
                        if (contactCount == 1)
                            stickerview.moveBy(dx, dy);
                        else if (contactCount == 2) {
                            // Pinch: rotate and zoom around the other finger
                            TouchPoint[] contacts = stickerview.getPointsOfContact();
                            TouchPoint otherPoint;
                            if (contacts[0].pointerId != pointerId)
                                otherPoint = contacts[0];
                            else
                                otherPoint = contacts[1];
                            // Worked example: the other finger at (0,0) and this one moving from
                            // (100,0) to (100,10). The distance goes from 100 to about 100.5,
                            // which truncates to a zoom step of 0. The angle goes from 0 to about
                            // 5.7 degrees, which is added to the sticker.
                            float oldDistance = distance(otherPoint.getX(), otherPoint.getY(), touchpoint.getX(), touchpoint.getY());
                            float distanceDelta = distance(otherPoint.getX(), otherPoint.getY(), x, y) - oldDistance;
                            float oldAngle = angle(otherPoint.getX(), otherPoint.getY(), touchpoint.getX(), touchpoint.getY());
                            float angleDelta = angle(otherPoint.getX(), otherPoint.getY(), x, y) - oldAngle;
                            // angle() lies between -90 and 90 degrees, so crossing the vertical
                            // flips the result by about 180. Deltas above 100 are treated as that
                            // flip and dropped.
                            if (Math.abs(angleDelta) > 100F)
                                angleDelta = 0.0F;
                            stickerview.setAngle(stickerview.getAngle() + angleDelta);
                            stickerview.zoomBy((int) distanceDelta, 0.005F);
                        }
                    } catch (Exception exception) {
                    }
                }
            }
            // Every pointer's last position is refreshed each move, so the next deltas are
            // measured from this event. A finger that went down while touch was blocked has none.
            if (touchpoint != null) {
                touchpoint.setPosition(x, y);
                activePointers.put(pointerId, touchpoint);
            }
        }
    }

    /**
     * Straight-line distance between two integer points, for example (0,0) and (3,4) gives 5.
     */
    private float distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Releases this pointer from its sticker and marks it unselected. The entry stays in
     * activePointers so later moves skip it.
     */
    private void handlePointerUp(int pointerIndex, int pointerId, MotionEvent motionevent) {
        ImageState.log("", "in side handle move");
        motionevent.getX(pointerIndex);
        motionevent.getY(pointerIndex);
        TouchPoint touchpoint = activePointers.get(Integer.valueOf(pointerId));
        // Looks up the pointer recorded on down for this id and releases it from its sticker. A
        // finger that went down while touch was blocked has none.
        if (touchpoint == null)
            return;
        // Only selected points were added as contacts on a sticker in handlePointerDown.
        if (touchpoint.isSelected()) {
            StickerView stickerview = (StickerView) stickerContainer.findViewWithTag(touchpoint.tag);
            stickerview.removePointer(pointerId);
            stickerview.pressed = false;
        }
        touchpoint.setSelected(false);
        touchpoint.moving = false;
        activePointers.put(Integer.valueOf(pointerId), touchpoint);
    }

    /**
     * Builds the vertical column of colour swatches, each 10% of the screen width. Each swatch is
     * tagged with its position, and a click passes that position to setColor. onCreate calls this
     * once.
     */
    private void addIconsToScrollView(int[] icons) {
        LinearLayout linearlayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, icons.length);
        linearlayout.setLayoutParams(layoutparams);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < icons.length; i++) {
            ImageView imageview = new ImageView(this);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(percentOfWidth(10), percentOfWidth(10));
            imageview.setTag(Integer.valueOf(i));
            imageview.setLayoutParams(itemParams);
            imageview.setImageResource(icons[i]);
            imageview.setBackgroundResource(R.drawable.selector_btn_gal);
            linearlayout.addView(imageview);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("Tag", imageview.getTag() + "");
                    int colorIndex = Integer.parseInt(imageview.getTag().toString());
                    setColor(colorIndex);
                }
            });
        }

        colorScrollView.addView(linearlayout);
        colorScrollView.bringToFront();
        Log.e(logTag, "addIconstoScrollview: " + linearlayout.getChildCount());
        Log.e(logTag, "clrScrollView: " + colorScrollView.getChildCount());
    }

    /**
     * Returns the slope angle of the line between two points, in degrees between -90 and 90, and
     * 90 for a vertical line. For example (0,0) to (10,10) gives 45, and so does (0,0) to
     * (-10,-10), because direction is not kept.
     */
    private float angle(int x1, int y1, int x2, int y2) {
        float rightAngle = 90F;
        int dx = x2 - x1;
        if (dx == 0) {
            return rightAngle;
        } else {
            // atan gives radians, which are multiplied by 180 and then divided by pi to get
            // degrees.
            double degreesTimesPi = (float) Math.atan((float) (y2 - y1) / (float) dx) * 180F;
            return (float) (degreesTimesPi / Math.PI);
        }
    }

    private Effect createEffect(int color, int strength) {
        return new ColorEffect(color, strength);
    }

    /**
     * Children are checked from the last added, drawn on top, down to the first, so the visible
     * top sticker wins. With no hit the container itself is returned.
     */
    private View findTouchedView(int x, int y) {
        for (int i = stickerContainer.getChildCount() - 1; i >= 0; i--)
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                StickerView stickerview = (StickerView) stickerContainer.getChildAt(i);
                if (stickerview.hitTest(x, y))
                    return stickerview;
            }

        return stickerContainer;
    }

    /**
     * Each look fixes 1-based indexes for goggle, wig, earring, hair pin and crown, and -1 leaves
     * that slot empty. For example look 2 uses goggleIcons[6], wigIcons[7] and crownIcons[1], with
     * no earrings or hair pin. Positions outside 0 to 9 do nothing.
     */
    private void applyPreset(int selectedLook) {
        switch (selectedLook) {
            case 0:
                applySelection(9, 3, -1, -1, -1);
                break;
            case 1:
                applySelection(3, 1, -1, 5, -1);
                break;
            case 2:
                applySelection(7, 8, -1, -1, 2);
                break;
            case 3:
                applySelection(5, 7, 2, -1, -1);
                break;
            case 4:
                applySelection(1, 5, 3, 10, -1);
                break;
            case 5:
                applySelection(4, 4, 5, 8, -1);
                break;
            case 6:
                applySelection(3, 10, 7, -1, 1);
                break;
            case 7:
                applySelection(2, 2, -1, -1, 10);
                break;
            case 8:
                applySelection(10, 6, 8, 6, 4);
                break;
            case 9:
                applySelection(10, 9, -1, 9, 9);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the extras row position to its icons: 0 earrings, 1 hair pins, 2 crowns. Any other
     * value gives an empty array and so an empty row.
     */
    private int[] getIconArray(int effectMode) {
        int[] icons = new int[0];
        if (effectMode == 0)
            icons = ImageState.earringIcons;
        else if (effectMode == 1)
            icons = ImageState.hairPinIcons;
        else if (effectMode == 2)
            icons = ImageState.crownIcons;
        return icons;
    }

    /**
     * Maps a swatch position to a colour resource. Positions 0 to 4 each have their own colour,
     * and 5 or more falls to light red. The colour becomes a ColorEffect of strength 20 given to
     * ImageManager, along with this activity as listener. The wig bitmap that ImageManager holds
     * is the one set in applyStickerBitmap and applyEffectIcon.
     */
    private void setColor(int colorIndex) {
        ImageManager.instance().setContext(getApplicationContext());
        int colorRes;
        if (colorIndex == 0) {
            colorRes = R.color.darkBrown;
        } else if (colorIndex == 1) {
            colorRes = R.color.golden;
        } else if (colorIndex == 2) {
            colorRes = R.color.green;
        } else if (colorIndex == 3) {
            colorRes = R.color.lghtblue;
        } else if (colorIndex == 4) {
            colorRes = R.color.majento;
        } else {
            colorRes = R.color.lightred;
        }
        currentEffect = createEffect(ContextCompat.getColor(this, colorRes), 20);
        ImageManager.instance().setListener(this);
        ImageManager.instance().setEffect(currentEffect);
    }

    /**
     * Searches the photo for a single face and passes its midpoint and eye distance to
     * faceImageView.initMarkers. With no face found, faces[0] stays null, the call on it throws,
     * and the fallback is used. If the detector itself throws, for example with no photo loaded,
     * the method returns without placing markers.
     */
    public void detectFaces() {
        int faceLimit = 1;
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        PointF midPoint = new PointF();

        try {
            FaceDetector facedetector = new FaceDetector(imageWidth,
                    imageHeight, 1);
            facedetector.findFaces(photoBitmap, faces);
            if (faceCount > 2)
                faceLimit = faceCount;
        } catch (Exception exception) {
            Log.e(logTag, "setFace(): " + exception.toString());
            return;
        }

        int midY = 0;
        int eyeDistance = 0;
        int midX = 0;

        for (int i = 0; i < faceLimit; i++) {
            try {
                faces[i].getMidPoint(midPoint);
                midX = (int) midPoint.x;
                midY = (int) midPoint.y;
                eyeDistance = (int) faces[i].eyesDistance();

                Toast.makeText(this, getResources().getString(R.string.toast_markers_msg), Toast.LENGTH_SHORT).show();
                Log.d(logTag, "mid points acc to screen x=" + midX + " y=" + midY);
            } catch (Exception exception) {
                // No face found: fall back to default marker positions
                Toast.makeText(this, getResources().getString(R.string.toast_face_msg), Toast.LENGTH_SHORT).show();
                // Fallback position: centre of the width and a quarter of the height, with an eye
                // distance of 20% of the width. A 1080 by 1920 screen gives (540, 480) and 216.
                midX = screenWidth / 2;
                midY = screenHeight / 4;
                eyeDistance = percentOfWidth(20);
            }
        }

        // Kept for sizing stickers, since faceImageView receives it only once here.
        faceEyeDistance = eyeDistance;

        faceImageView.initMarkers(midX, midY, faceLimit, 0, eyeDistance);
    }

    /**
     * The arc menu toggles the colour swatch column for recolouring wigs.
     */
    public void showArcMenu() {
        arcMenuView.setVisibility(View.VISIBLE);
        arcMenuView.bringToFront();
    }

    /**
     * Called by applyStickerBitmap and applyEffectIcon before each change. During a look the mode
     * is 1, so a preset pushes one mode 1 entry per slot it fills.
     */
    public void pushUndo() {
        undoStack.add(Integer.valueOf(mode));
    }

    public void undo() {
        int last = undoStack.size() - 1;
        if (last < 0) {
            ImageState.showToast(this, getResources().getString(R.string.toast_no_actionmsg));
            return;
        }

        int lastMode = undoStack.get(last).intValue();
        // Mode 2, 3 and 4 entries pop their history. When the popped entry was the only one, or its
        // sticker was deleted or reset, the sticker is left as it is and the method returns early.
        // Mode 5 removes the most recent extra sticker. A look's mode 1 entries have nothing to
        // restore and are only dropped.
        switch (lastMode) {
            default:
                undoStack.remove(last);
                break;

            case 2:
                // With an empty history the entry is not removed and nothing changes.
                if (gogglesHistory.size() <= 0)
                    break;
                int goggleLast = gogglesHistory.size() - 1;
                undoStack.remove(last);
                gogglesHistory.remove(goggleLast);
                if (goggleLast == 0 || goggleView == null)
                    return;
                // The goggle goes back to the drawable now last in the history. For example
                // history [A, B] pops B and shows A.
                int goggleId = gogglesHistory.get(gogglesHistory.size() - 1).intValue();
                Bitmap goggleBitmap = BitmapFactory.decodeResource(getResources(), goggleId);
                goggleView.setBitmap(goggleBitmap);
                goggleView.invalidate();
                break;

            case 3:
                if (lipsHistory.size() <= 0)
                    break;
                int lipsLast = lipsHistory.size() - 1;
                undoStack.remove(last);
                lipsHistory.remove(lipsLast);
                if (lipsLast == 0 || lipsView == null)
                    return;
                int lipsId = lipsHistory.get(lipsHistory.size() - 1).intValue();
                Bitmap lipsBitmap = BitmapFactory.decodeResource(getResources(), lipsId);
                lipsView.setBitmap(lipsBitmap);
                lipsView.invalidate();
                break;

            case 4:
                if (wigsHistory.size() <= 0)
                    break;
                int wigLast = wigsHistory.size() - 1;
                undoStack.remove(last);
                wigsHistory.remove(wigLast);
                if (wigLast == 0)
                    return;
                int wigId = wigsHistory.get(wigsHistory.size() - 1).intValue();
                // ImageManager gets the previous wig bitmap so later recolouring starts from it.
                ImageManager.instance().setBitmap(BitmapFactory.decodeResource(getResources(), wigId));
                stickerContainer.removeView(wigView);
                wigView = null;
                // The wig is rebuilt instead of just getting a new bitmap, because its position
                // and size depend on selectedWigIndex.
                createWig(wigId);
                wigView.bringToFront();
                wigView.invalidate();
                break;

            // Extras are removed newest first. With none left, the entry stays on the stack.
            case 5:
                if (extraViews.size() > 0) {
                    int extraLast = extraViews.size() - 1;
                    View view = extraViews.get(extraLast);
                    stickerContainer.removeView(view);
                    undoStack.remove(last);
                    extraViews.remove(extraLast);
                }
                break;
        }
        // Every handler that changes stickers or pointers ends by handing activePointers to the
        // overlay so it redraws.
        pointerOverlay.setPointers(activePointers);
    }

    /**
     * When side is 0, the sticker goes half an eye distance left of the left eye. Otherwise it
     * goes half an eye distance right of the centre of the right eye. It sits half an eye distance
     * below eye level and is half an eye distance in size.
     */
    public StickerView addEyeSticker(int side, int drawableId) {
        // Each sticker creator hides the markers and raises overlayFrame above the photo before
        // placing its sticker.
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        int stickerX;
        if (side == 0) {
            stickerX = faceImageView.getLEyePoint().x - faceEyeDistance / 2;
        } else {
            int halfEyeWidth = (faceImageView.getREyePointRightTop().x - faceImageView.getREyePoint().x) / 2;
            int eyeCenterX = faceImageView.getREyePoint().x + halfEyeWidth;
            stickerX = faceEyeDistance / 2 + eyeCenterX;
        }

        // Worked example: a left eye at x 400, y 500 with an eye distance of 200 places a left
        // sticker at x 300, y 600, with size 100.
        StickerView stickerview = createSticker(stickerX, faceImageView.getLEyePoint().y + faceEyeDistance / 2, faceEyeDistance / 2, drawableId);

        // The tag is the integer createSticker assigned, and it is recorded so
        // bringOverlaysToFront leaves this sticker behind.
        int tagId = Integer.parseInt(stickerview.getTag().toString());
        eyeStickerIds.add(Integer.valueOf(tagId));
        return stickerview;
    }

    /**
     * Decodes the drawable, builds a StickerView at the given point and size, tags it with the
     * next integer and adds it to stickerContainer with a 500 ms fade-in. Tags count up from 0 for
     * the activity's lifetime, so each one found with findViewWithTag is unique. Touch is blocked
     * from this call until the fade-in ends.
     */
    public StickerView createSticker(int x, int y, int size, int resId) {
        canTouch = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        StickerView stickerview = new StickerView(this, bitmap, bitmap, 0.0F, size, 3, false, x, y);
        stickerview.setTag(Integer.valueOf(nextTagId));
        nextTagId++;
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(500L);
        // Touch is blocked while the sticker fades in
        alphaanimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Home.canTouch = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Home.canTouch = false;
            }
        });
        stickerContainer.addView(stickerview);
        stickerview.startAnimation(alphaanimation);
        return stickerview;
    }

    /**
     * Applies a preset with 1-based indexes. A slot with -1 removes that sticker, except the wig,
     * which is left as it is. Each filled slot goes through applyStickerBitmap, which pushes its
     * own undo entry. For example applySelection(9, 3, -1, -1, -1) removes the earrings, hair pin
     * and crown, shows goggleIcons[8], and builds wigIcons[2] with the index 2 wig layout.
     */
    public void applySelection(int goggleIndex, int wigIndex, int earIndex, int hairpinIndex, int crownIndex) {
        if (earIndex != -1) {
            // The earring slot uses the two eye stickers leftEarringView and rightEarringView.
            applyStickerBitmap(ImageState.earringIcons[earIndex - 1], 6);
        } else {
            if (leftEarringView != null || rightEarringView != null) {
                stickerContainer.removeView(leftEarringView);
                stickerContainer.removeView(rightEarringView);
                leftEarringView = null;
                rightEarringView = null;
            }
        }

        if (goggleIndex != -1) {
            applyStickerBitmap(ImageState.goggleIcons[goggleIndex - 1], 2);
        } else {
            if (goggleView != null) {
                stickerContainer.removeView(goggleView);
                goggleView = null;
            }
        }

        if (wigIndex != -1) {
            // The 0-based index is stored before applyStickerBitmap because createWig reads it to
            // lay out the wig.
            selectedWigIndex = wigIndex - 1;
            applyStickerBitmap(ImageState.wigIcons[selectedWigIndex], 4);
        }

        if (hairpinIndex != -1) {
            applyStickerBitmap(ImageState.hairPinIcons[hairpinIndex - 1], 7);
        } else {
            if (hairPinView != null) {
                stickerContainer.removeView(hairPinView);
                hairPinView = null;
            }
        }

        if (crownIndex != -1) {
            applyStickerBitmap(ImageState.crownIcons[crownIndex - 1], 8);
        } else {
            if (crownView != null) {
                stickerContainer.removeView(crownView);
                crownView = null;
            }
        }
    }

    /**
     * Listener callback from ImageManager, registered in setColor. The bitmap is applied only if a
     * wig is on screen.
     */
    @Override
    public void setWigBitmap(Bitmap bitmap) {
        if (wigView != null)
            wigView.setBitmap(bitmap);
    }

    /**
     * Fills the horizontal scroller with 17% width icons, replacing what was there. In mode 5 each
     * icon is tagged with its position, and a click opens that kind's icon row. Otherwise the tag
     * is the drawable id, and a click applies it through applyEffectIcon, as the lip row does.
     */
    public void showIconRow(int[] icons) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, icons.length);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        for (int i = 0; i < icons.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(percentOfWidth(17), percentOfWidth(17));
            itemParams.setMargins(7, 0, 7, 0);
            if (mode == 5)
                imageView.setTag(Integer.valueOf(i));
            else
                imageView.setTag(Integer.valueOf(icons[i]));
            imageView.setLayoutParams(itemParams);
            imageView.setImageResource(icons[i]);
            imageView.setPadding(15, 0, 15, 10);
            imageView.setBackgroundResource(R.drawable.selector_btn_gal);
            linearLayout.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("Tag", imageView.getTag() + "");
                    // mode is read when the icon is clicked, while the tag was chosen when the row
                    // was built.
                    if (mode == 5) {
                        int effectMode = Integer.parseInt(imageView.getTag().toString());
                        int[] modeIcons = getIconArray(effectMode);

                        showIconRowForMode(modeIcons, effectMode);
                    } else {
                        applyEffectIcon(Integer.parseInt(imageView.getTag().toString()));
                    }
                }
            });
        }

        hScrollView.removeAllViews();
        hScrollView.addView(linearLayout);
    }

    /**
     * Fills the scroller with the icons of one extra kind, each tagged with its drawable id. Every
     * click adds a new sticker rather than replacing one. Earrings go only on the left side here.
     * Each sticker is recorded with a mode 5 undo entry so undo removes it.
     */
    public void showIconRowForMode(int[] icons, int effectMode) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < icons.length; i++) {

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(percentOfWidth(17), percentOfWidth(17));
            itemParams.setMargins(7, 0, 7, 0);
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(itemParams);
            imageView.setTag(Integer.valueOf(icons[i]));
            imageView.setImageResource(icons[i]);
            imageView.setPadding(10, 0, 10, 5);
            imageView.setBackgroundResource(R.drawable.selector_btn_gal);
            linearLayout.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("Tag", imageView.getTag() + "");
                    StickerView stickerview = null;
                    if (effectMode == 0) {
                        stickerview = addEyeSticker(0, Integer.parseInt(imageView.getTag().toString()));
                    } else if (effectMode == 1) {
                        stickerview = createHairPin(Integer.parseInt(imageView.getTag().toString()));
                    } else if (effectMode == 2) {
                        stickerview = createCrown(Integer.parseInt(imageView.getTag().toString()));
                    }

                    // The value 5 is pushed directly rather than through pushUndo, and matches the
                    // mode the extra tool buttons set.
                    undoStack.add(Integer.valueOf(5));
                    storeExtra(stickerview);
                }
            });
        }
        hScrollView.removeAllViews();
        hScrollView.addView(linearLayout);
    }

    /**
     * Used by looks to fill one slot: 2 goggle, 4 wig, 6 earrings, 7 hair pin, 8 crown. Goggle,
     * earrings and hair pin reuse an existing sticker and only swap its bitmap. Wig and crown are
     * always rebuilt. No kind history is pushed here, so undoing a look only drops its entries.
     */
    public void applyStickerBitmap(int drawableId, int slot) {
        pushUndo();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        switch (slot) {
            case 2:
                if (goggleView == null)
                    createGoggle(drawableId);
                else
                    goggleView.setBitmap(bitmap);
                goggleView.bringToFront();
                break;
            case 4:
                // The wig is always recreated because its layout depends on selectedWigIndex. Its
                // bitmap is handed to ImageManager so setColor can recolour it.
                stickerContainer.removeView(wigView);
                wigView = null;
                createWig(drawableId);
                wigView.bringToFront();
                ImageManager.instance().setBitmap(bitmap);
                break;
            case 6:
                // Either earring may have been deleted on its own; it is placed again.
                if (leftEarringView == null)
                    leftEarringView = addEyeSticker(0, drawableId);
                else
                    leftEarringView.setBitmap(bitmap);
                if (rightEarringView == null)
                    rightEarringView = addEyeSticker(1, drawableId);
                else
                    rightEarringView.setBitmap(bitmap);
                break;
            case 7:
                if (hairPinView == null)
                    hairPinView = createHairPin(drawableId);
                else
                    hairPinView.setBitmap(bitmap);
                hairPinView.bringToFront();
                break;
            // The crown is rebuilt even when one exists, which also moves it back to its eye-based
            // position.
            case 8:
                if (crownView != null) {
                    stickerContainer.removeView(crownView);
                    crownView = null;
                }
                crownView = createCrown(drawableId);
                crownView.bringToFront();
                break;
        }
        pointerOverlay.setPointers(activePointers);
    }

    /**
     * Worked example: left eye at (300, 500) and right eye at x 400 give a gap of 100. The crown
     * sits at x 275, y 300, at twice the eye distance.
     */
    public StickerView createCrown(int drawableId) {
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        int eyeGap = faceImageView.getREyePoint().x - faceImageView.getLEyePoint().x;
        return createSticker(faceImageView.getLEyePoint().x - eyeGap / 4, faceImageView.getLEyePoint().y - eyeGap * 2, faceEyeDistance * 2, drawableId);
    }

    /**
     * With an eye gap of 100 the goggle sits 25 left and 12 above the left eye, 200 in size. The
     * string tag lets deleteSelected recognise it, and the touch code finds it by this tag.
     */
    public void createGoggle(int drawableId) {
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        int eyeGap = faceImageView.getREyePoint().x - faceImageView.getLEyePoint().x;
        goggleView = createSticker(faceImageView.getLEyePoint().x - eyeGap / 4, faceImageView.getLEyePoint().y - eyeGap / 8, eyeGap * 2, drawableId);
        goggleView.setTag("Goggle");
    }

    /**
     * Sits one eye distance above the left eye and half an eye distance to its left, one eye
     * distance in size. For example eye (300, 500) and distance 120 give (240, 380) and 120.
     */
    public StickerView createHairPin(int drawableId) {
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        int pinX = faceImageView.getLEyePoint().x - faceEyeDistance / 2;
        int eyeY = faceImageView.getLEyePoint().y;
        int size = faceEyeDistance;
        return createSticker(pinX, eyeY - size, size, drawableId);
    }

    /**
     * Placed at the mouth marker and sized by eye distance. The string tag is what deleteSelected
     * matches.
     */
    public void createLips(int drawableId) {
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        lipsView = createSticker(faceImageView.getMouthPoint().x, faceImageView.getMouthPoint().y, faceEyeDistance, drawableId);
        lipsView.setTag("Lips");
    }

    /**
     * Wig layouts depend on selectedWigIndex. With an eye gap of 100, index 0 places x at left eye
     * minus 100, y at eye minus 200, size 350. Index 2 shifts x to minus 150. The other indexes
     * use x at minus 50, size 250, and y at eye minus 250.
     */
    public void createWig(int drawableId) {
        // selectedWigIndex must be set before this call. The gallery listener and applySelection
        // both do that.
        int selectedWig = selectedWigIndex;
        faceImageView.resetMarkers();
        overlayFrame.bringToFront();
        int eyeGap = faceImageView.getREyePoint().x - faceImageView.getLEyePoint().x;
        int wigX;
        int wigY;
        int wigSize;
        switch (selectedWig) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 7:
                if (selectedWig == 2)
                    wigX = faceImageView.getLEyePoint().x - eyeGap * 3 / 2;
                else
                    wigX = faceImageView.getLEyePoint().x - eyeGap;
                wigY = faceImageView.getLEyePoint().y - eyeGap * 2;
                // Multiplying before dividing keeps precision: a gap of 101 gives 353, not the 303
                // that 101 / 2 * 7 would give.
                wigSize = eyeGap * 7 / 2;
                break;
            default:
                wigX = faceImageView.getLEyePoint().x - eyeGap / 2;
                int eyeY = faceImageView.getLEyePoint().y;
                wigSize = eyeGap * 5 / 2;
                wigY = eyeY - wigSize;
                break;
        }
        wigView = createSticker(wigX, wigY, wigSize, drawableId);
        wigView.setTag("Wig");
    }

    /**
     * Applies a drawable picked from the goggle or wig gallery, or the lip row, according to mode.
     * It pushes an undo entry and the matching history entry. Goggle and lips reuse an existing
     * sticker. The wig is always rebuilt, the colour menu is shown, and ImageManager gets the wig
     * bitmap for recolouring.
     */
    public void applyEffectIcon(int drawableId) {
        pushUndo();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        switch (mode) {
            case 2:
                if (goggleView == null) {
                    createGoggle(drawableId);
                } else
                    goggleView.setBitmap(bitmap);
                pushGogglesHistory(drawableId);
                goggleView.bringToFront();
                break;
            case 3:
                if (lipsView == null) {
                    createLips(drawableId);
                } else {
                    lipsView.setBitmap(bitmap);
                }
                pushLipsHistory(drawableId);
                break;
            case 4:
                stickerContainer.removeView(wigView);
                wigView = null;
                createWig(drawableId);
                pushWigsHistory(drawableId);
                wigView.bringToFront();
                colorScrollView.bringToFront();
                showArcMenu();
                ImageManager.instance().setBitmap(bitmap);
                break;
        }
        pointerOverlay.setPointers(activePointers);
    }

    /**
     * Integer division truncates, so 17% of 1080 is 183.
     */
    public int percentOfWidth(int percent) {
        return (screenWidth * percent) / 100;
    }

    @Override
    public void onAdClosed() {
    }

    public void pushGogglesHistory(int drawableId) {
        gogglesHistory.add(Integer.valueOf(drawableId));
    }

    public void pushLipsHistory(int drawableId) {
        lipsHistory.add(Integer.valueOf(drawableId));
    }

    public void pushWigsHistory(int drawableId) {
        wigsHistory.add(Integer.valueOf(drawableId));
    }

    /**
     * Request code 100 with a successful result shows the bitmap now held by ImageManager in place
     * of the photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            faceImageView.setImageBitmap(ImageManager.instance().getBitmap());
        }
    }

    /**
     * Handles adjust, effects, reset and undo. Nothing happens until the done button has been
     * pressed.
     */
    @Override
    public void onClick(View view) {
        if (!doneClicked) {
            ImageState.showToast(this, "click on Ok");
            return;
        }
        switch (view.getId()) {
            default:
                break;

            case R.id.imgbtnAdjust:
                // Adjust clears every sticker, reloads the markers, and rescales and re-detects
                // the photo so the markers are placed fresh.
                resetEditor();
                faceImageView.reloadMarkers();
                refreshImage();
                faceImageView.bringToFront();
                ImageState.showToast(this, getResources().getString(R.string.toast_markers_msg));
                hideArcMenu();
                break;
            case R.id.imgbtnEffects: {
                faceImageView.resetMarkers();
                hideArcMenu();
                // The click count is stored in preferences, so an ad shows on the first click ever
                // and then whenever the stored count is a multiple of 3, that is the 1st, 4th and
                // 7th clicks.
                int clkCounter = PrefsHelper.getInt(this, "countfinishclick", 0);
                Log.e(logTag, "onClick:counter = " + clkCounter);
                if (clkCounter == 0 || (clkCounter % 3 == 0))
                    showAdWithMessage(this.getResources().getString(R.string.finish_loading_text));
                clkCounter += 1;
                PrefsHelper.putInt(this, "countfinishclick", clkCounter);
                Intent intent = new Intent(this, ImageFilterActivity.class);
                // The layout is captured with its stickers and handed to ImageManager before the
                // filter screen opens, so that screen works on the dressed photo.
                ImageState.snapshot = ImageState.captureView(imageLayout);
                ImageManager.instance().setBitmap(ImageState.snapshot);
                startActivity(intent);
                break;
            }
            case R.id.imgbtnReset:
                confirmReset();
                hideArcMenu();
                break;
            case R.id.imgbtnUndo:
                undo();
                hideArcMenu();
                break;
        }
        pointerOverlay.setPointers(activePointers);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home);
        arcMenuView = findViewById(R.id.arc_menu);
        Log.d("tag", arcMenuView.getHeight() + " : " + arcMenuView.getWidth());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read into static fields before anything is laid out. percentOfWidth and
        // loadPhoto depend on it.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        initViews();
        addIconsToScrollView(ImageState.colorIcons);
        arcMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (colorScrollView.getVisibility() == View.VISIBLE) {
                    colorScrollView.setVisibility(View.GONE);
                } else {
                    colorScrollView.setVisibility(View.VISIBLE);
                    colorScrollView.bringToFront();
                }
            }
        });
        // The offset is 2.5 times the height of the adjust button image, for example 60 gives 150.
        // It must be set before loadPhoto scales the photo.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photoadjust_pressed);
        adjustOffset = bitmap.getHeight() * 5 / 2;
        try {
            loadPhoto();
        } catch (Exception exception) {
        }
        detectFaces();
        faceImageView.invalidate();

        // Turns raw touch events into pointer down, move and up calls while canTouch is true. It
        // returns false so the view's own touch handling still runs and can fire the long-click
        // listener.
        overlayFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                if (canTouch) {
                    int action = motionevent.getAction();
                    int pointerCount = motionevent.getPointerCount();
                    int actionCode = action & MotionEvent.ACTION_MASK;
                    // Pointer down/up are handled like down/up
                    if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)
                        actionCode -= MotionEvent.ACTION_POINTER_DOWN;
                    int pointerIndex;
                    if (pointerCount > 1) {
                        // The index of the finger that changed is packed in the action bits, for
                        // example 0x0105 yields index 1.
                        pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    } else {
                        pointerIndex = 0;
                    }
                    int pointerId = motionevent.getPointerId(pointerIndex);
                    switch (actionCode) {
                        default:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            ImageState.log("", "down");
                            handlePointerDown(pointerIndex, pointerId, motionevent);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Cleared before the up is handled so a long click that fires after
                            // lifting cannot delete.
                            isTouchingSelected = false;
                            ImageState.log("", "up");
                            handlePointerUp(pointerIndex, pointerId, motionevent);
                            bringOverlaysToFront();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            handlePointerMove(pointerCount, motionevent);
                            break;
                    }
                    pointerOverlay.setPointers(activePointers);
                }
                if (longPressed) {
                    longPressed = false;
                }
                return false;
            }
        });
        // A long press opens the delete dialog only when a sticker was pressed and the finger has
        // not moved since.
        overlayFrame.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ImageState.log("", "on long click");
                if (canTouch && selectedView != null && isTouchingSelected) {
                    confirmDelete();
                }
                longPressed = true;
                return false;
            }
        });
        // Hides the icon rows and the colour menu and deselects every tool.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                scrollLayout.setVisibility(View.INVISIBLE);
                hideArcMenu();
                clearSelections();
            }

        });
        closeGalleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideGallery();
                hideArcMenu();
                clearSelections();
            }

        });
        // Pressing done unlocks the tool buttons and the click handler.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                findViewById(R.id.layDone).setVisibility(View.GONE);
                scrollLayout.setVisibility(View.INVISIBLE);
                doneClicked = true;
                faceImageView.resetMarkers();
                logLayoutSize();
            }
        });
        adjustButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Each tool button gets its own listener instance, and they all share one switch on the
        // view id.
        looksButton.setOnClickListener(new ToolClickListener());
        goggleButton.setOnClickListener(new ToolClickListener());
        lipstickButton.setOnClickListener(new ToolClickListener());
        wigsButton.setOnClickListener(new ToolClickListener());
        earringsButton.setOnClickListener(new ToolClickListener());
        crownsButton.setOnClickListener(new ToolClickListener());
        hairPinsButton.setOnClickListener(new ToolClickListener());
    }

    /**
     * Layout sizes are known by the time the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        logLayoutSize();
    }

    /**
     * Called with each sticker created in showIconRowForMode, in the order mode 5 undo removes
     * them.
     */
    public void storeExtra(View view) {
        extraViews.add(view);
    }

    /**
     * Hides the colour trigger and the colour swatch column together.
     */
    public void hideArcMenu() {
        arcMenuView.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.GONE);
    }


    /**
     * Toggles the tapped tool button. Selecting it sets mode, shows its gallery or icon row and
     * hides the markers, and every other tool button is deselected. Deselecting hides that tool's
     * panel.
     */
    private class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!doneClicked) {
                ImageState.showToast(Home.this, getResources().getString(R.string.toast_clickokmsg));
                return;
            }
            switch (view.getId()) {
                default:
                    break;

                case R.id.img_btnCrowns:
                    galleryLayout.setVisibility(View.GONE);
                    crownsButton.setSelected(!crownsButton.isSelected());
                    if (crownsButton.isSelected()) {
                        mode = 5;
                        scrollLayout.setVisibility(View.VISIBLE);
                        // The second argument is the extras kind that showIconRowForMode branches
                        // on: 0 earrings, 1 hair pins, 2 crowns.
                        showIconRowForMode(ImageState.crownIcons, 2);
                        faceImageView.resetMarkers();
                    } else {
                        scrollLayout.setVisibility(View.INVISIBLE);
                    }
                    hideArcMenu();
                    looksButton.setSelected(false);
                    goggleButton.setSelected(false);
                    wigsButton.setSelected(false);
                    earringsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    break;

                case R.id.img_btnEarrings:
                    galleryLayout.setVisibility(View.GONE);
                    earringsButton.setSelected(!earringsButton.isSelected());
                    if (earringsButton.isSelected()) {
                        mode = 5;
                        scrollLayout.setVisibility(View.VISIBLE);
                        showIconRowForMode(ImageState.earringIcons, 0);
                        faceImageView.resetMarkers();
                    } else {
                        scrollLayout.setVisibility(View.INVISIBLE);
                    }
                    hideArcMenu();
                    looksButton.setSelected(false);
                    goggleButton.setSelected(false);
                    wigsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    break;

                case R.id.img_btnHairPins:
                    galleryLayout.setVisibility(View.GONE);
                    hairPinsButton.setSelected(!hairPinsButton.isSelected());
                    if (hairPinsButton.isSelected()) {
                        mode = 5;
                        scrollLayout.setVisibility(View.VISIBLE);
                        showIconRowForMode(ImageState.hairPinIcons, 1);
                        faceImageView.resetMarkers();
                    } else {
                        scrollLayout.setVisibility(View.INVISIBLE);
                    }
                    hideArcMenu();
                    looksButton.setSelected(false);
                    goggleButton.setSelected(false);
                    wigsButton.setSelected(false);
                    earringsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    break;

                case R.id.imgbtnGoggle:
                    goggleButton.setSelected(!goggleButton.isSelected());
                    if (goggleButton.isSelected()) {
                        if (goggleView != null)
                            goggleView.bringToFront();
                        mode = 2;
                        scrollLayout.setVisibility(View.VISIBLE);
                        showGoggleGallery();
                        faceImageView.resetMarkers();
                    } else {
                        hideGallery();
                        hideArcMenu();
                    }
                    looksButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    wigsButton.setSelected(false);
                    earringsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    break;

                case R.id.imgbtnLooks:
                    Log.e(logTag, "onClick: Robin before " + looksButton.isSelected());
                    looksButton.setSelected(!looksButton.isSelected());
                    Log.e(logTag, "onClick: Robin after " + looksButton.isSelected());
                    if (looksButton.isSelected()) {
                        mode = 1;
                        // Opening the looks gallery already removes all stickers, before a look is
                        // picked.
                        showLooksGallery();
                        faceImageView.resetMarkers();
                    } else {
                        hideGallery();
                        hideArcMenu();
                    }
                    goggleButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    wigsButton.setSelected(false);
                    earringsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    break;

                case R.id.imgbtnWigs:
                    wigsButton.setSelected(!wigsButton.isSelected());
                    if (wigsButton.isSelected()) {
                        // Wigs are the only tool that shows the colour menu, since recolouring
                        // applies to the wig bitmap.
                        arcMenuView.setVisibility(View.VISIBLE);
                        if (wigView != null)
                            wigView.bringToFront();
                        mode = 4;
                        scrollLayout.setVisibility(View.VISIBLE);
                        showWigGallery();
                        faceImageView.resetMarkers();
                        showArcMenu();
                    } else {
                        hideGallery();
                        hideArcMenu();
                    }
                    looksButton.setSelected(false);
                    goggleButton.setSelected(false);
                    lipstickButton.setSelected(false);
                    earringsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    break;

                case R.id.imgbtnlipstick:
                    galleryLayout.setVisibility(View.GONE);
                    lipstickButton.setSelected(!lipstickButton.isSelected());
                    if (lipstickButton.isSelected()) {
                        if (lipsView != null)
                            lipsView.bringToFront();
                        mode = 3;
                        scrollLayout.setVisibility(View.VISIBLE);
                        showIconRow(ImageState.lipIcons);
                        faceImageView.resetMarkers();
                    } else {
                        scrollLayout.setVisibility(View.INVISIBLE);
                    }
                    hideArcMenu();
                    looksButton.setSelected(false);
                    goggleButton.setSelected(false);
                    wigsButton.setSelected(false);
                    earringsButton.setSelected(false);
                    crownsButton.setSelected(false);
                    hairPinsButton.setSelected(false);
                    break;
            }
            pointerOverlay.setPointers(activePointers);
        }
    }

    /**
     * "No" is on the neutral button and "Yes" on the negative button. Only "Yes" calls
     * resetEditor.
     */
    public void confirmReset() {
        AlertDialog alertdialog = (new AlertDialog.Builder(this)).create();
        alertdialog.setTitle("Confirmation !");
        alertdialog.setMessage(getResources().getString(R.string.msgText));
        alertdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialoginterface, int which) {
                dialoginterface.dismiss();
            }
        });
        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialoginterface, int which) {
                resetEditor();
                dialoginterface.dismiss();
            }

        });
        alertdialog.show();
    }

    /**
     * Removes every sticker and restores the last loaded photo. Goggle, lips, wig, earrings and
     * hair pin are cleared so the next pick creates them again.
     */
    public void resetEditor() {
        // undoStack and the kind histories are left untouched here.
        stickerContainer.removeAllViews();
        hideGallery();
        clearSelections();
        // Shows the photo scaled by loadPhoto again, replacing any filtered image set in
        // onActivityResult.
        faceImageView.setImageBitmap(photoBitmap);
        goggleView = null;
        lipsView = null;
        wigView = null;
        leftEarringView = null;
        rightEarringView = null;
        hairPinView = null;
    }
}
