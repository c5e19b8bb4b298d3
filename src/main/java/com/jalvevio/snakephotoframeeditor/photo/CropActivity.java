/*
 * Shows the image in AppConstant.startBmp and offers three crop screens, each started with
 * startActivityForResult under its own request code. When one returns RESULT_OK, the ratio path
 * first decodes the returned file into AppConstant.freeCrop. Every successful path then calls
 * BackPressAd, which shows the interstitial if it has loaded and otherwise calls BackScreen
 * directly. Dismissing the interstitial also leads to BackScreen, which finishes with RESULT_OK
 * unless the back key set IsBack. Both ads are created in LoadAd during onCreate and released in
 * onDestroy.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.image.rb.crop.CropImage;
import com.jalvevio.snakephotoframeeditor.photo.util.AppConstant;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class CropActivity extends Activity {

    ImageView bt_freecrop, bt_ratiocrop, bt_shapecrop, img_select;
    /**
     * The three request codes must stay distinct, because onActivityResult uses them to tell which
     * crop screen answered.
     */
    public static final int FREE_CROP = 1;
    public static final int RATIO_CROP = 2;
    public static final int SHAPE_CROP = 3;
    /**
     * Only the back key sets this to true, and every crop return resets it to false; BackScreen
     * reads it to decide whether the caller receives RESULT_OK.
     */
    boolean IsBack = false;
    private com.facebook.ads.AdView adView;
    private InterstitialAd interstitialAd;
    TextView textsponce;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_crop);
            // LoadAd looks up the banner container, so it must run after setContentView.
            LoadAd();
            mActivity = this;
            img_select = findViewById(R.id.img_select);
            img_select.setImageBitmap(AppConstant.startBmp);

            bt_freecrop = findViewById(R.id.bt_freecrop);
            bt_ratiocrop = findViewById(R.id.bt_ratiocrop);
            bt_shapecrop = findViewById(R.id.bt_shapecrop);
            textsponce = findViewById(R.id.textsponce);

            bt_freecrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(CropActivity.this, FreehandCropActivity.class);
                    startActivityForResult(i, FREE_CROP);
                }
            });

            bt_ratiocrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(CropActivity.this, CropImage.class);
                    // The click runs outside onCreate's try block, so AppConstant.selectedFile
                    // must already be set when this button is tapped; a null there is not caught.
                    i.putExtra("image-path", AppConstant.selectedFile.getPath());
                    i.putExtra("scale", true);
                    i.putExtra("aspectX", 0);
                    i.putExtra("aspectY", 0);
                    startActivityForResult(i, RATIO_CROP);
                }
            });

            bt_shapecrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(CropActivity.this, ShapeCropActivity.class);
                    startActivityForResult(i, SHAPE_CROP);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed crops fall through here, leaving this screen open so another mode
        // can be tried.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The freehand screen stores its own result in AppConstant.freeCrop (see
                // getTransparentCropImg), so this branch only has to exit.
                case FREE_CROP:
                    IsBack = false;
                    BackPressAd();
                    break;
                case RATIO_CROP:
                    if (resultCode == Activity.RESULT_OK) {
                        final String path = data.getStringExtra("image-path");
                        // With no path, this returns early, so the screen stays open and freeCrop
                        // keeps whatever it held before.
                        if (path == null) {
                            return;
                        }
                        AppConstant.freeCrop = BitmapFactory.decodeFile(path);
                        IsBack = false;
                        BackPressAd();
                    }
                    break;
                case SHAPE_CROP:
                    IsBack = false;
                    BackPressAd();
                    break;
            }
        }
    }

    /**
     * Puts a banner into banner_container_crop and reveals the textsponce label once it loads. It
     * also preloads the interstitial that BackPressAd may show; closing that interstitial finishes
     * this screen through BackScreen.
     */
    private void LoadAd() {
        adView = new com.facebook.ads.AdView(this, getString(R.string.Banner_PLACEMENT_ID), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container_crop);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                textsponce.setVisibility(View.VISIBLE);
            }
        });

        interstitialAd = new InterstitialAd(this, getString(R.string.Intersiyal_PLACEMENT_ID));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                BackScreen();
            }
        });
    }

    protected void BackPressAd() {

        // An interstitial that is still loading is not waited for; the screen leaves at once.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            overridePendingTransition(0, 0);
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes without animation. It sets RESULT_OK only when the exit did not come from the back
     * key.
     */
    public void BackScreen() {
        if (IsBack) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as a back-key exit before the default handling finishes the activity.
        IsBack = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects created in LoadAd.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
