/*
 * Stand-in for the ad service's SDK (an ad service is not rebuilt here): no ad is ever served,
 * so every screen goes on as it does when no ad loaded.
 */
package com.facebook.ads;

/** Every callback does nothing; screens override the ones they need. */
public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
