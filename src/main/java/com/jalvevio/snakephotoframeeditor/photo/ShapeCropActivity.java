/*
 * Lets the user cut the photo held in AppConstant.startBmp to a chosen shape and hands the result
 * back through AppConstant.freeCrop. onCreate scales the photo to the screen and gives the photo,
 * the shape overlay and the capture layout one size, so they line up pixel for pixel. The overlay
 * can be dragged with a MultiTouchListener and swapped through the shape dialog, which records
 * selectedPosition. On done, CropTask swaps in the cut mask, captures shapelyt, masks the photo
 * with it in Shape, trims the transparent border and finishes with RESULT_OK.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.adapter.IconListAdapter;
import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;
import com.jalvevio.snakephotoframeeditor.photo.util.GridSpacingItemDecoration;
import com.jalvevio.snakephotoframeeditor.photo.util.MultiTouchListener;
import com.jalvevio.snakephotoframeeditor.photo.util.RecyclerItemClickListener;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

public class ShapeCropActivity extends Activity{

	/**
	 * Photo scaled to the screen in onCreate, and later masked by Shape.
	 */
	Bitmap Orignalbitmap;
	ImageView cp_face_template, img_photo,bt_done,bt_shape;
	AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout shapelyt, lay_main;
	public static Dialog iconpackDialog;
	/**
	 * Index into both AppConstant.shapeArray and cutShapeArray; it starts at 0 to match the
	 * border_shape1 overlay set in onCreate.
	 */
	int selectedPosition = 0;
	private AdView adView;
	DisplayMetrics metrics;
	TextView textsponce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception at any step is caught, and the steps after it are skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shape_crop);
			LoadAd();
			metrics = getResources().getDisplayMetrics();
			avLoadingIndicatorView = findViewById(R.id.avLoadingIndicatorView);
			avLoadingIndicatorView.bringToFront();
			lay_main=findViewById(R.id.lay_main);
			shapelyt = findViewById(R.id.shapelyt);
			img_photo = findViewById(R.id.img_photo);
			cp_face_template = findViewById(R.id.cp_face_template);
			cp_face_template.setImageResource(R.drawable.border_shape1);
			textsponce=findViewById(R.id.textsponce);
			MultiTouchListener onTouchListener = new MultiTouchListener();
			cp_face_template.setOnTouchListener(onTouchListener);
			// Leaves a 40 pixel margin across the width; AppConstant.startBmp must already be set,
			// or resize throws inside this try.
			Orignalbitmap = resize(AppConstant.startBmp, metrics.widthPixels-40, metrics.heightPixels );
			img_photo.setImageBitmap(Orignalbitmap);
			// One params object sized to the scaled bitmap is shared by all four views, so the
			// mask captured from shapelyt later has the photo's dimensions.
			RelativeLayout.LayoutParams layoutParams_photo = new RelativeLayout.LayoutParams(Orignalbitmap.getWidth(), Orignalbitmap.getHeight());
			layoutParams_photo.addRule(RelativeLayout.END_OF);
			lay_main.setLayoutParams(layoutParams_photo);
			img_photo.setLayoutParams(layoutParams_photo);
			shapelyt.setLayoutParams(layoutParams_photo);
			cp_face_template.setLayoutParams(layoutParams_photo);
			bt_shape=findViewById(R.id.bt_shape);
			bt_shape.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogIconPack();
				}
			});
			bt_done = findViewById(R.id.bt_done);
			bt_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new CropTask().execute();
				}
			});
		} catch (Exception e) {
			e.toString();
		}
	}

	private void LoadAd() {
		// A 90-dp banner for the placement id in resources, added to banner_container_shap.
		adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_90);
		LinearLayout adContainer = findViewById(R.id.banner_container_shap);
		adContainer.addView(adView);
		adView.loadAd();
		adView.setAdListener(new AbstractAdListener(){
			@Override
			public void onAdLoaded(Ad ad) {
				textsponce.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Scales to fit inside maxWidth by maxHeight, keeping the aspect ratio; a zero or negative
	 * limit returns the input unchanged.
	 */
	private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
		if (maxHeight > 0 && maxWidth > 0) {
			int width = image.getWidth();
			int height = image.getHeight();
			float ratioBitmap = (float) width / (float) height;
			float ratioMax = (float) maxWidth / (float) maxHeight;

			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			// Limits wider than the image keep the height: 1000x500 limits and a 500x1000 image
			// give 250x500. Otherwise the width is kept: 680x1920 limits and a 1000x2000 image
			// give 680x1360. Neither limit is exceeded.
			if (ratioMax > ratioBitmap) {
				// The cast truncates, so results can be a pixel short of the exact ratio.
				finalWidth = (int) ((float)maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) ((float)maxWidth / ratioBitmap);
			}
			image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
			return image;
		} else {
			return image;
		}
	}


	public void DialogIconPack() {
		iconpackDialog = new Dialog(ShapeCropActivity.this);
		iconpackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		iconpackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		iconpackDialog.setContentView(R.layout.custom_dialog_shape);
		RecyclerView recyclerView = iconpackDialog.findViewById(R.id.icon_recycler_view);
		// The grid shows the cutShapeArray images, but a tap shows the matching shapeArray entry,
		// so both arrays must list the same shapes in the same order.
		recyclerView.setAdapter(new IconListAdapter(getApplicationContext(), AppConstant.cutShapeArray));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				selectedPosition = position;
				cp_face_template.setImageResource(AppConstant.shapeArray[position]);
				iconpackDialog.dismiss();
			}
			@Override
			public void onItemLongClick(View view, int position) {}
		}));

		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ShapeCropActivity.this, 2);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(mLayoutManager);
		// Two columns with 15 spacing and no outer edge spacing.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 15, false));
		iconpackDialog.show();
	}

    /**
     * Returns the smallest sub-bitmap holding every pixel with nonzero alpha. Example: in a 4x3
     * bitmap whose only visible pixels are at (1,1) and (2,1), minX=1, maxX=2, minY=maxY=1, so a
     * 2x1 bitmap from (1,1) comes back. Every pixel is read with getPixel, so the time grows with
     * the area.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1,maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++) {
            for(int x = 0; x < sourceBitmap.getWidth(); x++) {
                if ((sourceBitmap.getPixel(x,y)>>24 & 0xFF) > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // With no visible pixel, maxX stays -1 while minX keeps the width, so the result is null.
        if ((maxX < minX) || (maxY < minY))
            return null;
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }


	/**
	 * Swaps the overlay for the cut version of the selected shape, then returns the shapelyt
	 * drawing cache to use as the mask.
	 */
	protected Bitmap CaptureFace1() {
         cp_face_template.setImageResource(AppConstant.cutShapeArray[selectedPosition]);
         shapelyt.setDrawingCacheEnabled(true);
         return shapelyt.getDrawingCache(true);
	}

	/**
	 * Scales src to the mask size without filtering. DST_IN then keeps the photo only where the
	 * mask has alpha, scaled by that alpha, so the result is transparent outside the shape.
	 * Returns null if any step throws.
	 */
	public static Bitmap Shape(Bitmap src, Bitmap watermark) {
		try {
			src= Bitmap.createScaledBitmap(src, watermark.getWidth(),
					watermark.getHeight(), false);
			Bitmap result = Bitmap.createBitmap(watermark.getWidth(),
					watermark.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(src, 0f, 0f, null);
			// The photo is drawn first, so it is the destination that DST_IN keeps.
			canvas.drawBitmap(watermark, 0f, 0f, paint);
			paint.setXfermode(null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	@Override
	public void onBackPressed() {
		// Sends RESULT_CANCELED so the caller does not read AppConstant.freeCrop.
		setResult(RESULT_CANCELED,new Intent());
		finish();
	}
	/**
	 * Shows the loading indicator, runs the crop, then returns RESULT_OK.
	 */
	class CropTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			img_photo.bringToFront();
			avLoadingIndicatorView.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... unused) {
            // The capture and masking touch views, so they run on the UI thread. The runnable is
            // queued before doInBackground returns, which puts it ahead of onPostExecute.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the template is fully transparent, or Shape fails, freeCrop is set to null.
                    Bitmap shapedPhoto = Shape(Orignalbitmap, CaptureFace1());
                    AppConstant.freeCrop = shapedPhoto == null ? null : CropBitmapTransparency(shapedPhoto);
                }
            });
			return (null);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				avLoadingIndicatorView.setVisibility(View.GONE);
				Intent returnIntent = new Intent();
				// The caller reads the cropped image from AppConstant.freeCrop. Back navigation
				// reports RESULT_CANCELED.
				setResult(RESULT_OK, returnIntent);
                finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
