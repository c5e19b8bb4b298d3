/*
 * Lists the images in the app's save folder as a grid, each labelled with its save time, and opens
 * ImageDisplayScreen with the chosen file's path. onCreate picks the folder: a directory named
 * after the app on external storage when that storage is mounted, otherwise a private app
 * directory. onResume rebuilds the list with getData each time the screen comes back to the front,
 * so it reflects the folder as it is then. An empty list hides the grid and shows a warning text.
 * Both ads are loaded in onCreate.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.galleryadapter.GridViewAdapter;
import com.jalvevio.snakephotoframeeditor.photo.galleryadapter.ImageItem;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FolderActivity extends Activity {
    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    /**
     * getData replaces this list rather than clearing it, and the adapter and the click handler
     * both use the list as it stood at that resume.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * Abbreviated month, day and 12-hour time with an AM/PM marker, in the device's default zone
     * and locale.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
    /**
     * Set in onCreate; getData reads it and finds nothing when onCreate could not set it.
     */
    File destination;
    boolean isPresent;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.AdView adView;
    TextView textsponce;

    /**
     * When the folder is missing, files stays null, files.length throws, and the catch leaves
     * imageItems empty, so the warning text is shown.
     */
    private void getData() {
        try {
            imageItems = new ArrayList<ImageItem>();
            File[] files = null;
            if (destination.exists()) {
                files = destination.listFiles();
            }

            // file names are save timestamps in milliseconds
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // A name without a dot or with a non-numeric stem is not a saved image; it is
                // skipped so the files after it still show.
                if (!fileName.matches("\\d+\\.[^.]*"))
                    continue;
                // The regex above leaves exactly one dot, so lastIndexOf finds it. For example,
                // "123.jpg" has its dot at index 3, giving the stem "123" and savedAt 123. A stem
                // too long for a long throws here, and the outer catch ends the loop, keeping only
                // the items already added.
                long savedAt = Long.parseLong(fileName.substring(0, files[i].getName().lastIndexOf(".")));
                Date date = new Date(savedAt);
                String formattedString = sdf.format(date);
                // Items appear in listFiles order; nothing sorts them by time.
                imageItems.add(new ImageItem(formattedString, files[i].getAbsolutePath()));
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);
            textsponce = findViewById(R.id.textsponce);
            LoadAd();

            try {
                isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (isPresent) {
                    // The folder is created on first use, so getData can list it even before any
                    // image has been saved.
                    destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    if (!destination.exists())
                        destination.mkdirs();
                } else {
                    // getDir creates the private directory if it is missing and returns it.
                    destination = getDir(getString(R.string.app_name), MODE_PRIVATE);
                }
            } catch (Exception e) {
                e.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Set custom adapter to gridview
            getData();
            gridView = findViewById(R.id.gridView);
            TextView textWarn = findViewById(R.id.textWarn);
            // The grid and the warning are toggled against each other, so exactly one of them
            // shows.
            if (imageItems.size() > 0) {
                textWarn.setVisibility(View.GONE);
                customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
                gridView.setAdapter(customGridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        Intent i = new Intent(FolderActivity.this, ImageDisplayScreen.class);
                        // The grid position indexes imageItems, which is the same list passed to
                        // this adapter.
                        i.putExtra("imgPath", imageItems.get(position).getImagePath());
                        startActivity(i);
                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
                textWarn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * The banner goes into banner_container_folder and reveals textsponce when it loads. The
     * interstitial is preloaded, and its dismissal finishes this screen through BackScreen.
     */
    private void LoadAd() {
        adView = new com.facebook.ads.AdView(this, getString(R.string.Banner_PLACEMENT_ID), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container_folder);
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

    /**
     * Finishes with no exit animation.
     */
    public void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
