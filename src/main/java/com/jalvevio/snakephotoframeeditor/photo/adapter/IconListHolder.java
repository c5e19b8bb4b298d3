/*
 * Keeps the icon ImageView of one IconListAdapter row, found once by id img_icon. The row view
 * itself is made neither clickable nor focusable.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvevio.snakephotoframeeditor.photo.R;

public class IconListHolder extends RecyclerView.ViewHolder {

    public ImageView imgIcon;

    public IconListHolder(View itemView) {
        super(itemView);
        try {
            itemView.setClickable(false);
            itemView.setFocusable(false);
            // If the layout has no view with id img_icon, imgIcon stays null.
            imgIcon = itemView.findViewById(R.id.img_icon);
        }catch (Exception e){
            e.toString();
        }
    }
}
