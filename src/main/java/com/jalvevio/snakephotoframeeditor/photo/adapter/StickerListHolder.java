/*
 * Keeps the sticker ImageView of one StickerListAdapter row, found once by id img_sticker. The row
 * view itself is made neither clickable nor focusable.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvevio.snakephotoframeeditor.photo.R;

public class StickerListHolder extends RecyclerView.ViewHolder {
    public ImageView img_sticker;

    public StickerListHolder(View itemView) {
        super(itemView);
        try {
            itemView.setClickable(false);
            itemView.setFocusable(false);
            // findViewById returns null when the layout lacks img_sticker, which leaves the field
            // null.
            img_sticker = itemView.findViewById(R.id.img_sticker);
        }catch (Exception e){
            e.toString();
        }
    }
}
