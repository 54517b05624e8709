/*
 * Offers four actions, chosen by a numeric tag on the tapped view: camera capture, gallery pick,
 * opening ModelActivity and opening LoadImage. Every action except ModelActivity first needs every
 * permission in the list. If one is missing, a consent dialog requests them with a request code
 * naming the action, and onRequestPermissionsResult resumes that action or sends the user to app
 * settings. Camera and gallery results are decoded into BitmapHolder, with the source Uri kept in
 * ImageState.imageUri; then CropActivity opens and an interstitial is shown.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.shared.common.util.ImageDecoder;
import studio.lib.common.util.ImageState;

import com.briritec.beautymakeupstudio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChoosePic extends AdActivity implements View.OnTouchListener, View.OnClickListener {
    ImageView cameraView;
    ImageView galleryView;
    ImageView hairView;
    ImageView savedView;
    String logTag = "makeup";
    /**
     * Holds the most recent consent dialog so the access button's listener can dismiss it.
     */
    Dialog permissionDialog;
    /**
     * Checked and requested as one set for every guarded action; hasPermissions needs all three
     * granted.
     */
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_pic);
        setBannerContainer(R.id.rootViewGroup);
        loadInterstitial(true);
        this.cameraView = findViewById(R.id.iv_camera);
        this.galleryView = findViewById(R.id.iv_gallery);
        this.hairView = findViewById(R.id.iv_hair);
        this.savedView = findViewById(R.id.iv_saved);
        this.cameraView.setOnClickListener(this);
        this.galleryView.setOnClickListener(this);
        this.hairView.setOnClickListener(this);
        this.savedView.setOnClickListener(this);
        // On launch, any missing permission brings up the consent dialog with request code 1.
        checkPermissions();
    }

    @Override
    public void onInterstitialClosed(com.google.android.gms.ads.InterstitialAd ad) {
        loadInterstitial(true);
    }

    /**
     * Builds a timestamped JPEG path in a GIRLSMAKEUP folder at the external storage root,
     * creating the folder if needed and returning null if that fails. Only the path is made; the
     * camera writes the file itself.
     */
    private File createImageFile() {
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "GIRLSMAKEUP");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d("GIRLSMAKEUP", "Oops! Failed create GIRLSMAKEUP directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        return new File(directory.getPath() + File.separator + imageFileName);
    }

    private void openAppSettings() {
        // Opens this app's system details page, where permissions denied earlier can be granted.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void pickFromGallery() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 0 routes the pick to the gallery branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    private void captureImage() {
        // The camera writes the photo to this Uri instead of returning it, so the Uri is stored
        // before launching; onActivityResult case 1 and CropActivity both read it. Without a Uri
        // the camera is not started.
        ImageState.imageUri = createImageUri();
        Intent startCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        if (ImageState.imageUri == null) {
            return;
        }
        startCamera.putExtra("output", ImageState.imageUri);
        startActivityForResult(startCamera, 1);
    }

    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or list, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void checkPermissions() {
        if (hasPermissions(this, this.permissions)) {
            return;
        }
        showPermissionDialog(1);
    }

    /**
     * Only the access button continues: it dismisses the dialog and requests all permissions with
     * requestCode, which onRequestPermissionsResult matches to resume the action.
     */
    public void showPermissionDialog(final int requestCode) {
        Log.e(this.logTag, "showDialog: Called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.permissionDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        } else {
            this.permissionDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        }
        this.permissionDialog.setContentView(R.layout.dialog_consent);
        ((Button) this.permissionDialog.findViewById(R.id.accessBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoosePic.this.permissionDialog.dismiss();
                ActivityCompat.requestPermissions(ChoosePic.this, ChoosePic.this.permissions, requestCode);
                Log.e("srrequestmypermission", "not granted");
            }
        });
        this.permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery: the picked Uri is decoded and also saved to ImageState.imageUri so
                // CropActivity loads the same image. If decoding throws, the error is only printed
                // and nothing opens.
                case 0:
                    try {
                        Uri mImageUri = intent.getData();
                        Bitmap image = ImageDecoder.decodeUri(this, mImageUri);
                        ImageState.imageUri = intent.getData();
                        BitmapHolder.setBitmap(image);
                        // onActivityResult already runs on the UI thread, so runOnUiThread
                        // executes this at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChoosePic.this.startActivity(new Intent(ChoosePic.this, CropActivity.class));
                                ChoosePic.this.showInterstitial();
                            }
                        });
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        break;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        break;
                    }
                // Camera: the photo is read from the Uri saved by captureImage. Unlike the gallery
                // case, CropActivity opens even when decoding fails, since it loads
                // ImageState.imageUri itself.
                case 1:
                    try {
                        Bitmap photo = ImageDecoder.decodeUri(this, ImageState.imageUri);
                        Log.e(this.logTag, "ACTIVITY_TAKE_PHOTO onActivityResult: " + ImageState.imageUri);
                        BitmapHolder.setBitmap(photo);
                    } catch (FileNotFoundException e3) {
                        e3.printStackTrace();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                    Log.e(this.logTag, "Sam  onActivityResult: " + ImageState.imageUri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChoosePic.this.startActivity(new Intent(ChoosePic.this, CropActivity.class));
                            ChoosePic.this.showInterstitial();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh MainMenu and finishes, instead of returning to whatever lies below in the
        // back stack.
        startActivity(new Intent(this, MainMenu.class));
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Above KitKat the file is wrapped in a FileProvider content Uri so the camera app can write
     * to it; the authority must match a provider declared in the manifest. Older versions use a
     * file Uri. A failed path yields null, which stops captureImage.
     */
    public Uri createImageUri() {
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (photoFile == null) {
            return null;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? FileProvider.getUriForFile(this, "com.briritec.beautymakeupstudio.provider", photoFile) : Uri.fromFile(photoFile);
    }

    @Override
    public void onClick(View view) {
        // The tag must be an integer string: 1 is camera, 2 is gallery, 3 is ModelActivity with no
        // permission check, and 4 is LoadImage. A missing tag throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        int clickSource = Integer.parseInt(view.getTag().toString());
        switch (clickSource) {
            case 1:
                if (hasPermissions(this, this.permissions)) {
                    captureImage();
                    return;
                } else {
                    // Request codes 456, 123 and 789 each name one pending action for
                    // onRequestPermissionsResult.
                    showPermissionDialog(456);
                    return;
                }
            case 2:
                if (hasPermissions(this, this.permissions)) {
                    pickFromGallery();
                    return;
                } else {
                    showPermissionDialog(123);
                    return;
                }
            case 3:
                openActivity(ModelActivity.class);
                return;
            case 4:
                if (hasPermissions(this, this.permissions)) {
                    openActivity(LoadImage.class);
                    return;
                } else {
                    showPermissionDialog(789);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose Go to Settings or Cancel; Cancel
     * only closes it.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required");
        builder.setCancelable(false);
        builder.setMessage("Please grant required permissions in Application Settings under Permissions");
        builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChoosePic.this.openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Re-checks every permission instead of reading grantResults, so a partial grant
                // still leads to the settings dialog.
                if (hasPermissions(this, this.permissions)) {
                    pickFromGallery();
                    return;
                } else {
                    showSettingsDialog();
                    return;
                }
            // Same re-check as the gallery case, resuming the camera instead.
            case 456:
                if (hasPermissions(this, this.permissions)) {
                    captureImage();
                    return;
                } else {
                    showSettingsDialog();
                    return;
                }
            case 789:
                if (hasPermissions(this, this.permissions)) {
                    openActivity(LoadImage.class);
                    return;
                } else {
                    showSettingsDialog();
                    return;
                }
            // Any other code, including 1 from the launch check, does nothing, so a grant made
            // then takes effect only on the next tap.
            default:
                return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
