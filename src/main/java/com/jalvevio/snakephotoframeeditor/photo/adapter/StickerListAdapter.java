/*
 * Shows sticker drawables in a RecyclerView, one per resource id in itemList. Each is loaded into
 * StickerListHolder's ImageView through the Universal Image Loader singleton that the constructor
 * configures.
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

public class StickerListAdapter extends RecyclerView.Adapter<StickerListHolder> {
	ImageLoader imageLoader;
	private int[] itemList;
	private Context context;
	ImageView prevCheckbox;

	public StickerListAdapter(Context context, int[] itemList) {
		this.itemList = itemList;
		this.context = context;

		// The singleton must be initialised before displayImage is called in onBindViewHolder.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(config);
	}

	@Override
	public StickerListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// No parent is passed, so the layout_* attributes on item_sticker's root are not applied.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, null);

		StickerListHolder listHolder = new StickerListHolder(layoutView);
		return listHolder;
	}

	@Override
	public void onBindViewHolder(StickerListHolder holder, final int position) {
		try {

			int textureId = itemList[position];
			String urlTexture = "drawable://" + textureId;

			imageLoader.displayImage(urlTexture, holder.img_sticker);

		}catch (Exception e){
			e.toString();
		}
	}

	@Override
	public int getItemCount() {
		return this.itemList.length;
	}

}
