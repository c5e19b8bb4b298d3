/*
 * Stand-in for the ad service's SDK (an ad service is not rebuilt here): no ad is ever served,
 * so every screen goes on as it does when no ad loaded.
 */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: isAdLoaded answers false, so show is never reached. */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    /**
     * The SDK's answers true after loading.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AbstractAdListener listener) {
    }

    public void destroy() {
    }
}
