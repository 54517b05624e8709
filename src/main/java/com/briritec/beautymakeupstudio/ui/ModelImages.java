/*
 * Full-screen slideshow of ImageState.imageIds in a ViewFlipper, one page per image. Arrow taps
 * and horizontal flings move one page with slide animations, and currentIndex tracks the shown
 * page in step with the flipper. A double tap decodes the image at currentIndex into BitmapHolder,
 * opens Home and closes this screen. onCreate sets context and imageIds before the pages are built
 * or any animation loads.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.briritec.beautymakeupstudio.R;

import studio.lib.common.util.ImageState;

public class ModelImages extends Activity
        implements
        View.OnClickListener {
    private Context context;
    private ViewFlipper flipper;
    ImageView leftArrow;
    ImageView rightArrow;
    int[] imageIds;
    /**
     * Kept in the range 0 to imageIds.length - 1 and matched to the flipper's shown child; only
     * showNextImage and showPreviousImage change either.
     */
    int currentIndex;
    private Animation.AnimationListener animationListener;
    private final GestureDetector gestureDetector;
    public ModelImages() {
        // The detector is fed by the flipper's touch listener set in onCreate.
        this.gestureDetector = new GestureDetector(new GestureHandler());
    }

    private void chooseImage(int imageId) {
        BitmapHolder.setBitmap(BitmapFactory.decodeResource(this.getResources(), imageId));
        this.startActivity(new Intent(this, Home.class));
        this.finish();
    }

    /**
     * Each image goes into a full-size RelativeLayout and is center-cropped; children are added in
     * array order, so child i shows imageIds[i].
     */
    private void addImagesToFlipper() {
        for (int i = 0; i < this.imageIds.length; ++i) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(this.imageIds[i]);
            relativeLayout.addView(imageView, layoutParams);
            this.flipper.addView(relativeLayout);
        }
    }

    private void initViews() {
        this.flipper = this.findViewById(R.id.view_flipper);
        this.leftArrow = this.findViewById(R.id.swipe_left);
        this.rightArrow = this.findViewById(R.id.swipe_right);
    }

    private boolean showNextImage() {
        // At the last index it returns false and nothing moves, which stops the flipper's own
        // wrap-around from putting it out of step with currentIndex.
        if (this.currentIndex != this.imageIds.length - 1) {
            this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.left_in));
            this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.left_out));
            this.flipper.getInAnimation().setAnimationListener(this.animationListener);
            this.flipper.showNext();
            ++this.currentIndex;
            return true;
        }
        return false;
    }

    public boolean showPreviousImage() {
        // At index 0 nothing moves, so the first page never wraps to the last.
        if (this.currentIndex != 0) {
            this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.right_in));
            this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.right_out));
            this.flipper.getInAnimation().setAnimationListener(this.animationListener);
            this.flipper.showPrevious();
            --this.currentIndex;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // swipe_left shows the previous page, swipe_right falls out of the switch to
        // showNextImage, and any other id returns early.
        switch (view.getId()) {
            default: {
                return;
            }
            case R.id.swipe_left: {
                this.showPreviousImage();
                return;
            }
            case R.id.swipe_right:
        }
        this.showNextImage();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.image_slide);
        this.initViews();
        this.context = this;
        this.imageIds = ImageState.imageIds;
        this.addImagesToFlipper();
        this.flipper.setOnTouchListener(new View.OnTouchListener(){

            public boolean onTouch(View view, MotionEvent motionEvent) {
                ModelImages.this.gestureDetector.onTouchEvent(motionEvent);
                // Returning true consumes every touch, so the detector sees the whole gesture it
                // needs for double taps and flings.
                return true;
            }
        });
        this.leftArrow.setOnClickListener(this);
        this.rightArrow.setOnClickListener(this);
        ImageState.showToast(this, "Double tap to select image");
    }

    class GestureHandler
            extends GestureDetector.SimpleOnGestureListener {
        GestureHandler() {
        }

        public boolean onDoubleTap(MotionEvent motionEvent) {
            ModelImages.this.chooseImage(ModelImages.this.imageIds[ModelImages.this.currentIndex]);
            return false;
        }

        /**
         * A fling counts when it spans over 120 px horizontally at over 200 px/s: start x 500, end
         * x 300, velocityX -900 gives 200 > 120 and 900 > 200, so the next page shows. The result
         * reports whether the page moved.
         */
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            try {
                if (start.getX() - end.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                    return ModelImages.this.showNextImage();
                }
                if (end.getX() - start.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                    return ModelImages.this.showPreviousImage();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
