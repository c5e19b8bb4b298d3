/*
 * Shows background drawables in a RecyclerView, one per resource id in itemList, each inside a
 * BgListHolder. Images are loaded through the Universal Image Loader singleton, which the
 * constructor configures and initialises before any row is bound.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvevio.snakephotoframeeditor.photo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BgListAdapter extends RecyclerView.Adapter<BgListHolder>{

    private int[] itemList;
    private Context context;
    ImageLoader imageLoader;
    ImageView prevCheckbox;

    public BgListAdapter(Context context, int[] itemList) {
        this.itemList = itemList;
        this.context = context;
        // ImageLoader is a process-wide singleton and must be initialised before displayImage
        // runs. The icon and sticker adapters initialise the same instance.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
    }

    @Override
    public BgListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on item_bg's root are not applied, so the row
        // falls back to the layout manager's default layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg,null);

        BgListHolder listHolder = new BgListHolder(layoutView);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(BgListHolder holder, final int position) {
        try {

            int textureId = itemList[position];
            String urlTexture = "drawable://" + textureId;

            imageLoader.displayImage(urlTexture, holder.img_bg);
            holder.img_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, and RecyclerView reuses holders only within one
        // type. As a result, a holder is created per position rather than shared between rows.
        return position;
    }
}
