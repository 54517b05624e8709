/*
 * Shows the app's saved .jpg and .png images from a folder on external storage, in the reverse of
 * the order the folder lists them. A gallery strip built by ImageAdapter from the shared
 * imageFiles array picks which file fills the large preview. selectedIndex remembers that pick for
 * the share button, which sends the file through a FileProvider URI to a chooser. All of
 * onCreate's view setup runs inside one try block, so an exception part way through stops the
 * later steps from running.
 */
package com.briritec.beautymakeupstudio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.briritec.beautymakeupstudio.R;

import java.io.File;
import java.io.FilenameFilter;

import widget.image.round.RoundImageView;

public class LoadImage extends AdActivity {
    /**
     * Starts as an empty array rather than null, so the adapter count is 0 when the folder is new
     * or cannot be listed.
     */
    private File[] imageFiles = new File[0];
    private File saveDir;
    private ImageView savedImageView;
    ImageView shareImageView;
    int screenHeight;
    /**
     * Position of the image in the preview, set by both gallery listeners and read by the share
     * button; it starts at 0, matching the first file shown at startup.
     */
    int selectedIndex;
    private com.google.android.gms.ads.InterstitialAd interstitialAd2;

    /**
     * Integer percentage of the screen height, truncated: with 1920 pixels, 15 gives 1920*15/100 =
     * 288. It returns 0 until onCreate has set screenHeight.
     */
    public int percentOfHeight(int n) {
        return this.screenHeight * n / 100;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ShowToast")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_image);
        setBannerContainer(R.id.rootViewGroup);
        try {
            WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            // Read before the gallery gets its adapter, because thumbnail sizes are taken from it.
            this.screenHeight = windowManager.getDefaultDisplay().getHeight();
            this.savedImageView = this.findViewById(R.id.viewsavedimg);
            // The folder is the external storage root plus the app_name string. When the folder
            // has to be created here, nothing is listed and imageFiles stays empty.
            this.saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getResources().getString(R.string.app_name));
            if (!this.saveDir.exists()) {
                this.saveDir.mkdirs();
            } else {
                this.imageFiles = this.saveDir.listFiles(new FilenameFilter(){

                    @Override
                    public boolean accept(File dir, String name) {
                        // The suffix match is case sensitive, so a file named "a.JPG" is left out.
                        return name.endsWith(".jpg") || name.endsWith(".png");
                    }
                });
                // reverse the listed order; a folder that cannot be listed gives null
                File[] listedFiles = this.imageFiles != null ? this.imageFiles : new File[0];
                // Copies in reverse: a listing [a, b, c] starts with n = 2 and n2 = 0 and yields
                // [c, b, a].
                this.imageFiles = new File[listedFiles.length];
                int n = listedFiles.length - 1;
                int n2 = 0;
                while (n >= 0) {
                    this.imageFiles[n2] = listedFiles[n];
                    --n;
                    ++n2;
                }
                // The first file after reversal goes in the preview, in step with selectedIndex
                // starting at 0.
                if (this.imageFiles.length >= 1) {
                    this.savedImageView.setImageURI(Uri.fromFile(this.imageFiles[0]));
                }
            }
            this.shareImageView = this.findViewById(R.id.sharesaveimg);
            Gallery gallery = this.findViewById(R.id.mygallery);
            gallery.setAdapter(new ImageAdapter(this));
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                    LoadImage.this.selectedIndex = n;
                    // Position n indexes imageFiles directly, since the adapter's count is that
                    // array's length.
                    LoadImage.this.savedImageView.setImageURI(Uri.fromFile(LoadImage.this.imageFiles[n]));
                }
            });
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
                    LoadImage.this.selectedIndex = n;
                    LoadImage.this.savedImageView.setImageURI(Uri.fromFile(LoadImage.this.imageFiles[n]));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        catch (Exception ignored) {
        }
        this.shareImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                try {
                    LoadImage.this.interstitialAd2 = null;
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // The authority string has to match a FileProvider declared for this app, or
                    // getUriForFile throws and the share is only logged.
                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(LoadImage.this, "com.briritec.beautymakeupstudio.provider", LoadImage.this.imageFiles[LoadImage.this.selectedIndex]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    LoadImage.this.startActivity(Intent.createChooser(intent, "Share using"));
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the outer imageFiles on every call, so the count follows that array; getItem and
     * getItemId both return the position itself.
     */
    public class ImageAdapter
    extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return LoadImage.this.imageFiles.length;
        }

        @Override
        public Object getItem(int n) {
            return n;
        }

        @Override
        public long getItemId(int n) {
            return n;
        }

        @Override
        public View getView(int n, View view, ViewGroup viewGroup) {
            RoundImageView imageView = new RoundImageView(this.context);
            try {
                imageView.setImageURI(Uri.fromFile(LoadImage.this.imageFiles[n]));
                // Square thumbnail whose side is 15% of the screen height, with a 2-unit accent
                // border. If loading fails, a toast is shown and the view is still returned.
                imageView.setLayoutParams(new Gallery.LayoutParams(LoadImage.this.percentOfHeight(15), LoadImage.this.percentOfHeight(15)));
                imageView.setBorderWidth(2);
                imageView.setBorderColor(ContextCompat.getColor(this.context, R.color.colorAccent));
            }
            catch (Exception e) {
                LoadImage.this.showToast(LoadImage.this.getResources().getString(R.string.toast_noimg_msg));
            }
            return imageView;
        }
    }

}
