/*
 * Lets the user pick a model picture: a gallery of ImageState.thumbnails moves the large preview,
 * which shows the full image from ImageState.imageIds at the same position. Tapping the preview
 * decodes that resource into BitmapHolder, opens Home and closes this screen. Both arrays are read
 * with the same gallery position, so imageIds needs at least as many entries as thumbnails.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritec.beautymakeupstudio.R;

import studio.lib.common.util.ImageState;

public class ModelActivity extends AppCompatActivity {
    int screenHeight;
    Gallery modelGallery;
    ImageView mainImageView;
    /**
     * Gallery position of the preview; starting at 0 means a tap before any selection picks
     * imageIds[0].
     */
    private int selectedIndex;

    public ModelActivity() {
        this.selectedIndex = 0;
    }

    /**
     * imageId is a drawable resource id, not a position. The bitmap is given to BitmapHolder before Home
     * starts, and this screen then closes.
     */
    private void selectImage(int imageId) {
        BitmapHolder.setBitmap(BitmapFactory.decodeResource(this.getResources(), imageId));
        this.startActivity(new Intent(this, Home.class));
        this.finish();
    }

    public class ModelAdapter
    extends BaseAdapter {
        /**
         * Drawable ids; their count sets how many thumbnails the gallery holds.
         */
        private Integer[] thumbnails = ImageState.thumbnails;
        private Context context;

        public ModelAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return this.thumbnails.length;
        }

        public Object getItem(int n) {
            return n;
        }

        public long getItemId(int n) {
            return n;
        }

        public View getView(int n, View view, ViewGroup viewGroup) {
            ImageView imageView = new ImageView(this.context);
            imageView.setImageResource(this.thumbnails[n]);
            // Square side of 17% of the screen height, for example 1280*17/100 = 217 pixels.
            imageView.setLayoutParams(new Gallery.LayoutParams(ModelActivity.this.percentOfHeight(17), ModelActivity.this.percentOfHeight(17)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    private void initViews() {
        this.modelGallery = this.findViewById(R.id.model_gallery);
        this.mainImageView = this.findViewById(R.id.imgmain);
        this.modelGallery.setAdapter(new ModelAdapter(this));
        this.mainImageView.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                ModelActivity.this.selectImage(ImageState.imageIds[ModelActivity.this.selectedIndex]);
            }
        });
        this.modelGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            // Clicks do nothing here; the preview follows the selection listener below.
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            }
        });
        this.modelGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
                ModelActivity.this.selectedIndex = n;
                ModelActivity.this.mainImageView.setImageResource(ImageState.imageIds[n]);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public int percentOfHeight(int n) {
        return this.screenHeight * n / 100;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_model);
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // Must be set before initViews, because the adapter sizes thumbnails from it.
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();
        this.initViews();
    }

}
