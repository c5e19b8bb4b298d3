/*
 * Stand-in for the ad service's SDK (an ad service is not rebuilt here): no ad is ever served,
 * so every screen goes on as it does when no ad loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it takes no room and never loads, so onAdLoaded is never called. */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Fetches nothing, unlike the SDK's loadAd.
     */
    public void loadAd() {
    }

    public void setAdListener(AbstractAdListener listener) {
    }

    public void destroy() {
    }
}
