/*
 * Lists 12 frame thumbnails in a single-column RecyclerView with a banner ad. Tapping a row opens
 * EditActivity with the full-size frame drawable at the same position in the "bg" extra. onCreate
 * also stores this activity and the display's pixel size in public static fields. Back is routed
 * through BackPressAd to BackScreen, which finishes with no transition animation.
 */
package com.jalvevio.snakephotoframeeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvevio.snakephotoframeeditor.photo.adapter.BgListAdapter;
import com.jalvevio.snakephotoframeeditor.photo.util.GridSpacingItemDecoration;
import com.jalvevio.snakephotoframeeditor.photo.util.RecyclerItemClickListener;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class SelectSNAKEActivity extends Activity {
    /**
     * Assigned twice in onCreate and never cleared, so it keeps pointing at the last created
     * instance even after it finishes.
     */
    public static Activity mActivity;
    /**
     * Pixel size of the default display, read once per onCreate and shared through static fields.
     */
    public static int display_width;
    public static int display_height;

    RecyclerView backgroundRecyclerView;
    private AdView adView;
    TextView textsponce;

    /**
     * thumb_list and bg_list are parallel, 12 entries each: the thumbnail at index i stands for
     * the frame bg_list[i].
     */
    int thumb_list[];
    int bg_list[];
    BgListAdapter bgListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_snake);

            // LoadAd runs before textsponce is looked up. Its listener reads the field only when
            // the ad finishes loading.
            LoadAd();
            mActivity = this;

            textsponce = findViewById(R.id.textsponce);
            Display display = getWindowManager().getDefaultDisplay();
            display_height = display.getHeight();
            display_width = display.getWidth();

            //backgrounds thumbnail array list
            thumb_list = new int[]{R.drawable.thumb_f1, R.drawable.thumb_f2, R.drawable.thumb_f3, R.drawable.thumb_f4, R.drawable.thumb_f5, R.drawable.thumb_f6, R.drawable.thumb_f7, R.drawable.thumb_f8, R.drawable.thumb_f9, R.drawable.thumb_f10, R.drawable.thumb_f11, R.drawable.thumb_f12};

            //backgrounds array list
            bg_list = new int[]{R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12};

            mActivity = this;
            //Thumb nail list initialization
            backgroundRecyclerView = findViewById(R.id.backgroundRecyclerView);
            backgroundRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            backgroundRecyclerView.setHasFixedSize(true);
            backgroundRecyclerView.setLayoutManager(gridLayoutManager);
            backgroundRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, false));

            // The adapter receives only the thumbnails. The full-size ids stay in bg_list for the
            // click handler.
            bgListAdapter = new BgListAdapter(this, thumb_list);
            backgroundRecyclerView.setAdapter(bgListAdapter);
            backgroundRecyclerView.setVisibility(View.VISIBLE);

            backgroundRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SelectSNAKEActivity.this, backgroundRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent sendedit = new Intent(SelectSNAKEActivity.this, EditActivity.class);
                    // The row position indexes bg_list directly, so tapping the third row
                    // (position 2) sends R.drawable.f3.
                    sendedit.putExtra("bg", bg_list[position]);
                    startActivity(sendedit);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } catch (Exception e) {
            // Any exception during setup is caught and discarded, and the screen keeps whatever
            // was built before it.
            e.toString();
        }
    }

    private void LoadAd() {
        // The banner goes into the layout's container. The text view appears only after the load
        // callback.
        this.adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container_animal);
        adContainer.addView(adView);
        adView.loadAd();

        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                textsponce.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void BackPressAd() {
        // Only forwards to BackScreen, so back presses and direct BackScreen calls end the same
        // way.
        BackScreen();
    }

    public void BackScreen() {
        // Zero animation ids turn off the transition for this finish.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing the screen depends on BackScreen calling finish.
        BackPressAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in LoadAd when the activity is destroyed.
        adView.destroy();
        super.onDestroy();
    }
}
