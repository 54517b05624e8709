/*
 * Adapter that fills a Gallery with one square image per drawable id in the given array. Each
 * position serves as both item and id, and getView builds a fresh padded ImageView with a selector
 * background on every call instead of reusing convertView. The constructor also reads the
 * FiltersGallery styled attributes from the context's theme and recycles them at once.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briritec.beautymakeupstudio.R;

public class FilterGalleryAdapter extends BaseAdapter {
    int[] imageIds;
    int itemSize;
    private Context context;

    public FilterGalleryAdapter(Context c, int itemBackground, int itemSize,
                                int[] images) {
        context = c;
        this.itemSize = itemSize;
        imageIds = images;

        TypedArray a = context.obtainStyledAttributes(R.styleable.FiltersGallery);
        a.getResourceId(R.styleable.FiltersGallery_android_galleryItemBackground, 1);
        // After recycle the TypedArray goes back to the pool and must not be read again.
        a.recycle();
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself, boxed as an Integer, stands for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view per call; convertView is never reused.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(imageIds[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(itemSize, itemSize));
        // This later setting is the one in effect, replacing CENTER set above.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding is 20 px on each side, so with itemSize 120 the image gets an 80 by 80 area.
        imageView.setPadding(20, 20, 20, 20);
        imageView.setBackgroundResource(R.drawable.selector_btn_gal);
        return imageView;
    }
}
