/*
 * Binds each ImageItem to a cell of the given layout, showing a downsampled decode of its file and
 * its title, and reuses a recycled cell when one is offered.
 */
package com.jalvevio.snakephotoframeeditor.photo.galleryadapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.R;

import java.util.ArrayList;

/**
 * Shows each saved picture with its title in a row_grid cell.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only a new cell is inflated; a recycled one keeps its views and just gets new content.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageItem item = getItem(position);
        // Cells are small, so a quarter-size decode is enough.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel each way, so a 1080 by 1440 file decodes to 270
        // by 360, a sixteenth of the pixels; the file is decoded again every time a cell is bound.
        options.inSampleSize = 4;
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(item.getImagePath(), options));
        ((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
        return row;
    }
}
