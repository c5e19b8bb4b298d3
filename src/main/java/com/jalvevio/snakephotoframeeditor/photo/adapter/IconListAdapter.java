/*
 * Shows icons from drawable resource ids in a RecyclerView. Each row's ImageView in IconListHolder
 * is filled by the Universal Image Loader singleton, which the constructor configures. This
 * adapter adds no click handling to rows.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvevio.snakephotoframeeditor.photo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class IconListAdapter extends RecyclerView.Adapter<IconListHolder> {
    ImageLoader imageLoader;
    Typeface mTypeface;
    private int[] array_ic;
    private Context context;

    public IconListAdapter(Context context, int[] array_ic) {
        this.array_ic = array_ic;
        this.context = context;
        // A shared singleton, which must be initialised before displayImage runs in
        // onBindViewHolder.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
    }

    @Override
    public IconListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes on item_icon_row's root are
        // dropped.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_row, null);

        IconListHolder listHolder = new IconListHolder(layoutView);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(IconListHolder holder, final int position) {
        try {

            int textureId = array_ic[position];
            String urlTexture = "drawable://" + textureId;

            imageLoader.displayImage(urlTexture, holder.imgIcon);

        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        // One row per id, so an empty array shows nothing.
        return this.array_ic.length;
    }

}
