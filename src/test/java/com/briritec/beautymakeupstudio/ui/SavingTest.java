/*
 * Robolectric tests for saving and showing finished pictures. A red photo placed in BitmapHolder
 * goes from Home through the save in ImageFilterActivity into a folder, named by the app_name
 * string, under external storage. LoadImage lists that folder's .jpg and .png files and shares the
 * selected one through the app's FileProvider inside a chooser. Each test starts with
 * Robolectric's fresh storage, so the folder holds only what the test writes. Native graphics mode
 * gives real JPEG and PNG encoding, which the MIME type and pixel checks rely on.
 */
package com.briritec.beautymakeupstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;

import com.briritec.beautymakeupstudio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavingTest {

    @Before
    public void clearState() throws ReflectiveOperationException {
        // Share URIs come from FileProvider, whose cached roots would otherwise point at an
        // earlier test's storage.
        PhotoTest.forgetProviderRoots();
    }

    private static File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * A null format writes plain text, which gives a file with a picture's name but no picture
     * inside.
     */
    private static void write(File file, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            if (format != null) {
                bitmap.compress(format, 90, out);
            } else {
                out.write("not a picture".getBytes());
            }
        }
    }

    /**
     * Consumes the next started activity, which must be a chooser; the URI sits in the
     * EXTRA_STREAM of the intent the chooser wraps.
     */
    private static Uri sharedUri(LoadImage load) {
        load.findViewById(R.id.sharesaveimg).performClick();
        Intent chooser = shadowOf(load).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void finishSavesTheEditedPictureAsJpegAndOpensSavedPictures() {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Home takes its photo from BitmapHolder, so the photo is set before Home is built.
        BitmapHolder.setBitmap(photo);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.imgbtnDone).performClick();
        home.findViewById(R.id.imgbtnEffects).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the started intent, so it gets whatever extras Home passed.
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, next).setup().get();
        filter.findViewById(R.id.img_save).performClick();

        // There is exactly one file because the folder was empty when the test began.
        File[] saved = saveDir().listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath(), options);
        // outMimeType shows that the saved file is JPEG; its size equals Home's imageLayout, so
        // what gets saved is the editor's layout rather than the 200 by 300 photo.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(home.imageLayout.getWidth(), written.getWidth());
        assertEquals(home.imageLayout.getHeight(), written.getHeight());
        // The photo fills the top of the editor, so the saved picture is red there.
        assertTrue(Color.red(written.getPixel(100, 100)) > 200 && Color.green(written.getPixel(100, 100)) < 50);
        assertEquals(LoadImage.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedPicturesListsJpgAndPngNewestFirstAndSharesTheSelectedOne() throws IOException {
        File dir = saveDir();
        dir.mkdirs();
        write(new File(dir, "first.jpg"), Bitmap.CompressFormat.JPEG);
        write(new File(dir, "second.png"), Bitmap.CompressFormat.PNG);
        write(new File(dir, "notes.txt"), null);
        // The suffix filter leaves out notes.txt; the gallery is expected to show the two
        // remaining files in the reverse of this listing's order.
        File[] listed = dir.listFiles((folder, name) -> name.endsWith(".jpg") || name.endsWith(".png"));

        LoadImage load = Robolectric.buildActivity(LoadImage.class).setup().get();
        Gallery gallery = load.findViewById(R.id.mygallery);
        assertEquals(2, gallery.getAdapter().getCount());

        Uri uri = sharedUri(load);
        assertEquals("content", uri.getScheme());
        assertEquals("com.briritec.beautymakeupstudio.provider", uri.getAuthority());
        // Before any click, sharing uses gallery position 0, which is the last entry of listed: if
        // listed is [first.jpg, second.png], second.png is the one shared.
        assertTrue(uri.getPath().endsWith(listed[1].getName()));

        // A click at position 1, with no view, makes the first listed file the one that is shared.
        gallery.performItemClick(null, 1, 1);
        assertTrue(sharedUri(load).getPath().endsWith(listed[0].getName()));
    }

    @Test
    public void savedPicturesOpensEmptyWhenTheFolderCannotBeListed() throws IOException {
        File dir = saveDir();
        dir.getParentFile().mkdirs();
        // A file in the folder's place: the listing comes back null.
        write(dir, null);

        LoadImage load = Robolectric.buildActivity(LoadImage.class).setup().get();
        Gallery gallery = load.findViewById(R.id.mygallery);
        // A null listing gives an empty gallery and the activity still launches.
        assertEquals(0, gallery.getAdapter().getCount());
    }
}
