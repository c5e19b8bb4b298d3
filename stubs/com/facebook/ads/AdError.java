/*
 * Stand-in for the ad service's SDK (an ad service is not rebuilt here): no ad is ever served,
 * so every screen goes on as it does when no ad loaded.
 */
package com.facebook.ads;

public class AdError {
}
