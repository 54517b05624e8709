/*
 * An activity that shows the Bitmap ImageManager holds and, when the save button is pressed,
 * counts the press, may show an ad, writes the picture to a timestamped JPEG file and then opens
 * LoadImage. The press count lives in SharedPreferences through PrefsHelper, so it carries over
 * between launches.
 */
package com.briritec.beautymakeupstudio.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.briritec.beautymakeupstudio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import studio.lib.common.image.ImageManager;
import studio.lib.common.util.PrefsHelper;

/**
 * Shows the edited picture that Home put into ImageManager and saves it as a JPEG into the folder
 * LoadImage lists.
 */
public class ImageFilterActivity extends AdActivity implements View.OnClickListener {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        setBannerContainer(R.id.rootViewGroup);
        loadInterstitial(true);
        // Read once here; onClick saves this reference, so a later setBitmap on ImageManager does
        // not reach this screen.
        bitmap = ImageManager.instance().getBitmap();
        ((ImageView) findViewById(R.id.imgfilter)).setImageBitmap(bitmap);
        findViewById(R.id.img_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Counted like Home's finish: an ad on the first save and every third one after.
        int clkCounter = PrefsHelper.getInt(this, "countsaveclick", 0);
        if (clkCounter == 0 || (clkCounter % 3 == 0))
            showAdWithMessage(getResources().getString(R.string.finish_loading_text));
        // Stored before the save is tried, so a save that fails still counts toward the next ad.
        PrefsHelper.putInt(this, "countsaveclick", clkCounter + 1);
        // The folder sits at the root of shared external storage and is named by the app_name
        // string.
        File saveDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        saveDir.mkdirs();
        // The name holds the current time in milliseconds, so saves made in different milliseconds
        // get different files.
        File file = new File(saveDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("The picture could not be saved");
            // On failure LoadImage is not opened and this screen stays up.
            return;
        }
        openActivity(LoadImage.class);
    }
}
