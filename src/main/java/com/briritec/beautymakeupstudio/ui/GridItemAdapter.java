/*
 * Adapter for a grid where each cell shows a label and an icon taken from two parallel arrays at
 * the same index. The count comes from the labels array, getItem returns null and every id is 0,
 * so callers must work from the position alone. getView inflates the grid_item layout only when no
 * recycled view is given, then sets the text and image on either view.
 */
package com.briritec.beautymakeupstudio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briritec.beautymakeupstudio.R;

public class GridItemAdapter extends BaseAdapter {
    private Context context;
    private final int[] images;
    private final String[] labels;

    public GridItemAdapter(Context context, String[] label, int[] ids) {
        this.context = context;
        this.images = ids;
        this.labels = label;
    }

    public int getCount() {
        // Count comes from labels only, so images must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        return labels.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = new View(this.context);
            // Recycled views skip inflation and only get their text and image replaced below.
            view = layoutInflater.inflate(R.layout.grid_item, null);
        }
        TextView textView = view.findViewById(R.id.grid_text);
        ImageView imageView = view.findViewById(R.id.logo);
        textView.setText(labels[i]);
        imageView.setImageResource(images[i]);
        return view;
    }
}
