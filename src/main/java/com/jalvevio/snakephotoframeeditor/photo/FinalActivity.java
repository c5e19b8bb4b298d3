/*
 * Shows the saved image whose file path arrives in the "savePath" extra, under a banner ad, with
 * three actions: share the file through a chooser, finish, or open FolderActivity and finish. The
 * path is kept in a field so that onShare can later build a file Uri from it.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

import java.io.File;

public class FinalActivity extends Activity {
    String path;
    Animation pushanim;
    ImageView share, home, folder, imageView;
    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static Activity share_activity;
    private com.facebook.ads.AdView adView;
    TextView textsponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_final);

            LoadAd();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            pushanim = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            share_activity = this;
            Intent intent = getIntent();
            // The path stays in the field because onShare needs it to build the shared Uri.
            path = intent.getStringExtra("savePath");
            imageView = findViewById(R.id.squreImageView);
            Bitmap myBitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(myBitmap);

            share = findViewById(R.id.bt_share);
            home = findViewById(R.id.bt_home);
            folder = findViewById(R.id.bt_folder);
            textsponce = findViewById(R.id.textsponce);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button plays the same push animation before its action runs.
                    v.startAnimation(pushanim);
                    onShare();
                }
            });

            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    finish();
                }
            });

            folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    Intent i = new Intent(FinalActivity.this, FolderActivity.class);
                    startActivity(i);
                    // This screen finishes after opening the folder, so pressing back there does
                    // not return here.
                    finish();
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Adds a banner to banner_container_final and shows the textsponce label once the ad has
     * loaded.
     */
    private void LoadAd() {
        adView = new com.facebook.ads.AdView(this, getString(R.string.Banner_PLACEMENT_ID), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container_final);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                textsponce.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onShare() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(
                 path)));
        startActivity(Intent.createChooser(intent, "My Photo"));

    }

    @Override
    public void onBackPressed() {
        // The back key does the same as the home button: it just finishes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in LoadAd.
        adView.destroy();
        super.onDestroy();
    }
}
