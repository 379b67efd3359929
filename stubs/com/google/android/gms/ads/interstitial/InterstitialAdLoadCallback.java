// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Receives the outcome of InterstitialAd.load; with this stand-in that is always onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
