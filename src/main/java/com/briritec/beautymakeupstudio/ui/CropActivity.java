/*
 * Loads the image at ImageState.imageUri into a crop view. Tapping save replaces the bitmap in
 * BitmapHolder with the cropped area, opens Home and finishes. It depends on ChoosePic having set
 * ImageState.imageUri first.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import studio.lib.common.util.ImageState;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.briritec.beautymakeupstudio.R;

public class CropActivity extends AdActivity {
    private CropImageView cropImageView;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        this.cropImageView = findViewById(R.id.CropImageView);
        this.saveButton = findViewById(R.id.img_save);
        this.cropImageView.setImageUriAsync(ImageState.imageUri);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop overwrites the full image ChoosePic decoded, so Home receives only the
                // cropped area.
                BitmapHolder.setBitmap(CropActivity.this.cropImageView.getCroppedImage());
                CropActivity.this.startActivity(new Intent(CropActivity.this, Home.class));
                CropActivity.this.finish();
            }
        });
    }
}
