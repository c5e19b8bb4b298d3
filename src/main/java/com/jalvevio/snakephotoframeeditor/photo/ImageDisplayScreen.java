/*
 * Shows a saved image from a file path passed in the "imgPath" intent extra, with a banner ad
 * above a text view that appears once the ad loads. The user can share the file through a send
 * chooser, or confirm a dialog that deletes it, tells the media scanner and closes the screen. The
 * path is kept in imagePath, which onCreate, onDelete and onShare all read.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

public class ImageDisplayScreen extends Activity {
    private ImageView imageView;
    String imagePath;
    private AdView adView;
    TextView textsponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display_screen);

        // LoadAd runs before textsponce is looked up, but its listener reads that field only when
        // the ad-loaded callback fires.
        LoadAd();

        textsponce = findViewById(R.id.textsponce);

        imageView = findViewById(R.id.imageview_showimage);

        imagePath = getIntent().getStringExtra("imgPath");

        // decodeFile returns null when the file can't be decoded, and setImageBitmap(null) leaves
        // the view blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    private void LoadAd() {
        this.adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container_animal);
        adContainer.addView(adView);
        adView.loadAd();

        // The listener is attached after loadAd has started, and it only reveals the text view; it
        // does nothing on failure.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                textsponce.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the banner built in LoadAd.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Takes a View, the signature a layout onClick attribute requires, and builds a fresh
     * confirmation dialog on each call.
     */
    public void onDelete(View view) {
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets only the dialog layout's own drawables show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);

        ImageView btyess = dialog.findViewById(R.id.btyess);
        ImageView btnoo = dialog.findViewById(R.id.btnoo);

        btyess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // delete returns false if the file is missing or can't be removed, so the gallery
                // is refreshed only on success, yet the screen finishes in both cases.
                if (new File(imagePath).delete()) {
                    RefreshGallery(imagePath);
                }
                ImageDisplayScreen.this.finish();
            }
        });

        btnoo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        // The size and gravity are set before show so the dialog opens wrapped to its content and
        // centred.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void RefreshGallery(String filenewPath) {
        // From KitKat on, a single-file scan broadcast is sent for the path; older versions get a
        // media-mounted broadcast carrying the same file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(filenewPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            File file = new File(filenewPath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void onShare(View view) {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            // The type is always image/png, whatever format the file has, and the stream is a file
            // URI built from imagePath.
            share.setType("image/png");
            Uri uri = Uri.fromFile(new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "My Photo"));
        } catch (Exception e) {
            Log.v("KM", "Error sharing photo");
        }
    }
}
