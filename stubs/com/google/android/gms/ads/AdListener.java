// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Receives the outcome of a load; with this stand-in that is always onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
