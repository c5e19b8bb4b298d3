/*
 * Holds the background ImageView for one BgListAdapter row, found once by id img_bg so that
 * binding does not search the view tree again.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvevio.snakephotoframeeditor.photo.R;

public class BgListHolder  extends RecyclerView.ViewHolder {
    public ImageView img_bg;

    public BgListHolder(View itemView) {
        super(itemView);
        try {
            // The row view itself is made neither clickable nor focusable; any click handling is
            // attached to img_bg.
            itemView.setClickable(false);
            itemView.setFocusable(false);
            img_bg = itemView.findViewById(R.id.img_bg);
        }catch (Exception e){
            e.toString();
        }
    }
}
