/*
 * Robolectric tests for how a picture is chosen and passed on: the camera with and without granted
 * permissions, a gallery pick, the crop screen, the model gallery and the model pager. Every
 * successful path leaves the chosen bitmap in the static BitmapHolder and starts the next screen,
 * CropActivity or Home, so the tests check both. Native graphics mode makes PNG encoding, decoding
 * and Bitmap.sameAs work on real pixels. BitmapHolder, ImageState.imageUri and the FileProvider
 * root cache are static and outlive a single test, so they are reset before each one; SavingTest
 * reuses forgetProviderRoots for the same reason.
 */
package com.briritec.beautymakeupstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;

import com.briritec.beautymakeupstudio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import studio.lib.common.util.ImageState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Before
    public void clearState() throws ReflectiveOperationException {
        // A bitmap left from an earlier test could otherwise satisfy the holder assertions without
        // the path under test having set it.
        BitmapHolder.setBitmap(null);
        ImageState.imageUri = null;
        forgetProviderRoots();
    }

    // FileProvider keeps its roots in a static map, while each test has its own storage folder.
    static void forgetProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field of the androidx FileProvider; clearing it makes the
        // next URI lookup rebuild the roots from this test's storage paths, and a renamed field
        // fails here with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static ChoosePic openChoosePic(boolean granted) {
        // When granted is false no permission is granted, so ChoosePic takes its consent path.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return Robolectric.buildActivity(ChoosePic.class).setup().get();
    }

    private static void writePng(OutputStream out, int width, int height) throws IOException {
        // PNG is lossless, so the quality of 100 has no effect; the stream is closed here, so
        // callers pass in an open stream and keep no use of it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static String nextClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so tests can assert that a result was ignored.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void assertHoldsPicture(Activity activity, int id) {
        // The resource is decoded afresh and compared pixel by pixel with the held bitmap, which
        // needs native graphics.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), id).sameAs(BitmapHolder.getBitmap()));
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        // Meta state is 0; the shared downTime ties the events of one gesture together.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void deniedCameraAsksThenPointsToSettings() {
        ChoosePic pic = openChoosePic(false);
        // Without permissions the camera button opens a consent dialog instead of the camera.
        pic.findViewById(R.id.iv_camera).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.accessBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(pic).getLastRequestedPermission();
        assertEquals(456, request.requestCode);
        // Emptying the queue means the intent read after the refusal can only come from the
        // refusal dialog.
        shadowOf(pic).clearNextStartedActivities();
        // Each result is -1, PackageManager.PERMISSION_DENIED, which brings up the Permissions
        // Required alert.
        pic.onRequestPermissionsResult(456, request.requestedPermissions, new int[]{-1, -1, -1});
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Required", shadowOf(refused).getTitle());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted before the settings intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(pic).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + pic.getPackageName(), settings.getDataString());
    }

    @Test
    public void cameraPhotoGoesThroughProviderToCrop() throws IOException {
        ChoosePic pic = openChoosePic(true);
        pic.findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(pic).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // "output" is the key behind MediaStore.EXTRA_OUTPUT, the location where the camera is
        // told to write the photo.
        Uri output = camera.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.briritec.beautymakeupstudio.provider", output.getAuthority());
        // The provider URI points into GIRLSMAKEUP under external storage, so writing through the
        // resolver leaves exactly one file there.
        File folder = new File(Environment.getExternalStorageDirectory(), "GIRLSMAKEUP");
        writePng(pic.getContentResolver().openOutputStream(output), 30, 20);
        assertEquals(1, folder.list().length);
        // The result carries no data, because ChoosePic reads the file it gave to the camera; the
        // 30 by 20 PNG written above therefore reaches BitmapHolder at its full width.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(CropActivity.class.getName(), nextClass(pic));
        assertEquals(30, BitmapHolder.getBitmap().getWidth());
    }

    @Test
    public void galleryPickIsDecodedThenCropped() throws IOException {
        ChoosePic pic = openChoosePic(true);
        pic.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(pic).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick starts nothing.
        shadowOf(pic).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(nextClass(pic));
        File png = new File(pic.getCacheDir(), "pick.png");
        Intent picked = new Intent().setData(Uri.fromFile(png));
        // An OK result whose URI names a file that does not exist yet also starts nothing, because
        // there is nothing to decode.
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, picked);
        assertNull(nextClass(pic));

        writePng(new FileOutputStream(png), 60, 40);
        // The same result, sent again once the 60 by 40 PNG exists, is decoded at full size and
        // opens CropActivity.
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(CropActivity.class.getName(), nextClass(pic));
        assertEquals(60, BitmapHolder.getBitmap().getWidth());
        assertEquals(40, BitmapHolder.getBitmap().getHeight());
    }

    @Test
    public void cropDragShrinksThenSaveOpensHome() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        writePng(new FileOutputStream(png), 200, 100);
        // CropActivity takes its picture from ImageState.imageUri, so the URI must be set before
        // the activity is built.
        ImageState.imageUri = Uri.fromFile(png);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        ImageView view = crop.findViewById(R.id.CropImageView);
        long deadline = System.currentTimeMillis() + 5000;
        // The crop view decodes on a worker thread and posts the result, so this loop sleeps in
        // real time and idles the looper for up to 5 seconds until a drawable appears.
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // drags the lower right corner up and to the left
        float x = view.getWidth() - 1, y = view.getHeight() / 2f + 1;
        long t = SystemClock.uptimeMillis();
        // With FIT_CENTER the 200 by 100 picture spans the view's width and is centred vertically,
        // so x = width - 1 falls near its right edge and y = height / 2 + 1 falls just below its
        // middle row; the bottom-right corner is therefore the nearest one, and the move drags it
        // toward the top left.
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_MOVE, x / 2, y / 2);
        touch(view, t, t + 100, MotionEvent.ACTION_UP, x / 2, y / 2);
        // Saving puts the cropped bitmap in BitmapHolder and opens Home; a result smaller than 200
        // by 100 shows that the drag took effect.
        crop.findViewById(R.id.img_save).performClick();
        Bitmap cropped = BitmapHolder.getBitmap();
        assertTrue(cropped.getWidth() < 200 && cropped.getHeight() < 100);
        assertEquals(Home.class.getName(), nextClass(crop));
    }

    @Test
    public void modelPickOpensHome() {
        ChoosePic pic = openChoosePic(false);
        // The hair button's intent is passed to ModelActivity, so the activity is built with the
        // extras ChoosePic set.
        pic.findViewById(R.id.iv_hair).performClick();
        Intent models = shadowOf(pic).getNextStartedActivity();
        ModelActivity model = Robolectric.buildActivity(ModelActivity.class, models).setup().get();
        ((Gallery) model.findViewById(R.id.model_gallery)).setSelection(2);
        // Idling runs any work the new selection posted before the main image is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        model.findViewById(R.id.imgmain).performClick();
        assertEquals(Home.class.getName(), nextClass(model));
        // Gallery item 2 corresponds to ImageState.imageIds[2].
        assertHoldsPicture(model, ImageState.imageIds[2]);
    }

    @Test
    public void pagerArrowsStopAtEndsAndDoubleTapPicks() {
        ModelImages pager = Robolectric.buildActivity(ModelImages.class).setup().get();
        ViewFlipper flipper = pager.findViewById(R.id.view_flipper);
        View left = pager.findViewById(R.id.swipe_left);
        View right = pager.findViewById(R.id.swipe_right);
        left.performClick();
        // A left click on the first page stays at 0.
        assertEquals(0, flipper.getDisplayedChild());
        for (int i = 0; i < 5; i++) {
            right.performClick();
        }
        // Five right clicks stop at index 3 instead of going past it or wrapping around.
        assertEquals(3, flipper.getDisplayedChild());
        left.performClick();
        assertEquals(2, flipper.getDisplayedChild());

        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, 150 ms apart, form a double tap; it picks the page on show,
        // index 2, and opens Home with that picture.
        touch(flipper, t, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(flipper, t, t + 50, MotionEvent.ACTION_UP, 100, 100);
        touch(flipper, t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(flipper, t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(Home.class.getName(), nextClass(pager));
        assertHoldsPicture(pager, ImageState.imageIds[2]);
    }
}
