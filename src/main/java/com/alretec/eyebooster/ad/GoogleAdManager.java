/*
 * Loads and shows Google Mobile Ads: a medium-rectangle banner that is cached and attached later,
 * adaptive banners placed into a caller's container, two interstitials kept in static fields, and
 * native ads. Native ads go into a shared static list that the loaders fill and getNextNativeAd
 * cycles through. A banner that fails to load falls back to the next cached native ad. Every load
 * reports asynchronously, so the display methods only succeed once an earlier load has finished,
 * and each interstitial is cleared after it is shown and must be loaded again.
 */
package com.alretec.eyebooster.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.eyebooster.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdManager {

	/**
	 * Number of native ads that loadNativeAds requests in one batch.
	 */
	public static final int ADMOB_NATIVE_SIZE = 2;
	private static final String TAG = "GOOGLEADS";
	private static final String ADMOB_HOME_NATIVE_ADUNIT_ID = AdManager.GAME_ACTIVITY_NATIVE;
	private static final String ADMOB_INTERSTITIAL_GAME_ADUNIT_ID = AdManager.NEW_GAME_INTERSTITIAL;
	private static final String ADMOB_INTERSTITIAL_GAME_EXIT_ADUNIT_ID = AdManager.GAME_EXIT_INTERSTITIAL;

	private static InterstitialAd mInterstitialAd;
	private static InterstitialAd mExitInterstitialAd;
	private static RelativeLayout banner300;
	private static AdLoader adLoader;
	/**
	 * Cache shared by loadNativeAds and loadNativeAdsWithFill; an ad already in the list is not
	 * added again, and getNextNativeAd hands entries out in rotation.
	 */
	private static List<com.google.android.gms.ads.nativead.NativeAd> mNativeAds = new ArrayList<>();

	/**
	 * Rotation cursor; starting at -1 makes the first getNextNativeAd call return index 0.
	 * clearNativeAds does not reset it, but the modulo in getNextNativeAd keeps it in range.
	 */
	private static int currentIndex = -1;

	/**
	 * Inflates a medium-rectangle banner off screen and keeps its layout in banner300 only after
	 * it loads, so displayBannner300 has nothing to attach until then.
	 */
	public static void loadBannerAd300(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if(inflater != null) {
			RelativeLayout bannerLayout = (RelativeLayout) inflater.inflate(R.layout.banner_ad_view_300, null);
			AdView adView = bannerLayout.findViewById(R.id.adView);
			// Falls back to 300x250 when the layout did not set a size, since an AdView needs a
			// size before loadAd.
			if (adView.getAdSize()== null) {
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			}
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.i(TAG,"failed:"+loadAdError.getMessage());
					super.onAdFailedToLoad(loadAdError);
				}

				@Override
				public void onAdLoaded() {
					Log.i(TAG,"ad loaded");
					super.onAdLoaded();
					// Stored only on success, so a failed load leaves any earlier banner in place.
					banner300 = bannerLayout;

				}

			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}


	/**
	 * Moves the cached banner into container, replacing the container's children; does nothing
	 * when either is null.
	 */
	public static void displayBannner300(ViewGroup container) {
		if (container != null && banner300 != null) {
			container.removeAllViews();
			// An Android view can have only one parent, so the banner is first detached from where
			// it was last shown; this clears all of that old parent's children.
			if (banner300.getParent() != null) {
				((ViewGroup) banner300.getParent()).removeAllViews();
			}
			container.addView(banner300);
			container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			container.requestLayout();
		}
	}

	public static void clearNativeAds() {
		mNativeAds.clear();
	}

	/**
	 * InterstitialAd.load reports through the callback later, so the return value is whatever
	 * mInterstitialAd held at call time, not the ad being requested.
	 */
	private static InterstitialAd loadInterstitialAd(Context context, String adUnitId) {
		InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
				Log.i(TAG, "onAdLoaded InterstitialAd");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage() + loadAdError.getCode());
				// A failed load also drops any ad loaded earlier.
				mInterstitialAd = null;
			}
		});
		return mInterstitialAd;
	}

	private static InterstitialAd loadExitInterstitialAd(Context context, String adUnitId) {
		InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				mExitInterstitialAd = interstitialAd;
				Log.i(TAG, "onAdLoaded InterstitialAd");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage() + loadAdError.getCode());
				mExitInterstitialAd = null;
			}
		});

		return mExitInterstitialAd;
	}

	/**
	 * Starts an asynchronous load; the ad becomes showable only when the callback stores it.
	 */
	public static void loadInterstitialAd(Activity context) {
		mInterstitialAd = loadInterstitialAd(context, ADMOB_INTERSTITIAL_GAME_ADUNIT_ID);
	}

	public static void loadExitInterstitialAd(Activity context) {
		mExitInterstitialAd = loadExitInterstitialAd(context, ADMOB_INTERSTITIAL_GAME_EXIT_ADUNIT_ID);
	}

	/**
	 * Returns false when no interstitial has loaded yet or the context is null. Like the exit ad,
	 * each loaded ad is shown once.
	 */
	public static boolean displayGoogleInterstitialAd(Activity context) {
		if (mInterstitialAd != null && context != null) {
			mInterstitialAd.show(context);
			mInterstitialAd = null;
			Log.i(TAG, "displayGoogleInterstitialAd:true");
			return true;
		}
		Log.i(TAG, "displayGoogleInterstitialAd:false");
		return false;
	}

	/**
	 * Same contract as displayGoogleInterstitialAd, for the exit ad and without logging.
	 */
	public static boolean displayExitInterstitialAd(Activity context) {
		if (mExitInterstitialAd != null && context != null) {
			mExitInterstitialAd.show(context);
			mExitInterstitialAd = null;
			return true;
		}
		return false;
	}

	/**
	 * Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px at density
	 * 2.75 gives 392 dp.
	 */
	private static AdSize getAdSize(Activity context) {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		int adWidth =  (int) (adWidthPixels  / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
	}

	/**
	 * Collapses the container to 1 px while loading. On success the adaptive banner replaces the
	 * container's children at wrap_content height. On failure the next cached native ad is shown
	 * instead, or the container stays at 1 px if the cache is empty.
	 */
	public static void loadBannerAd(final ViewGroup container,final boolean shouldLoadNativeAd, final Activity context) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if(inflater != null) {
			final RelativeLayout bannerLayout = (RelativeLayout) inflater.inflate(R.layout.banner_ad_view, null);
			container.getLayoutParams().height = 1;
			AdView adView = bannerLayout.findViewById(R.id.adView);
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.i(TAG,"failed"+loadAdError.getMessage());
					super.onAdFailedToLoad(loadAdError);
					// Null when no native ads are cached; fillNativeAdLayout then keeps the
					// container collapsed.
					com.google.android.gms.ads.nativead.NativeAd nativeAd = getNextNativeAd();
					fillNativeAdLayout(context, container, nativeAd);

				}

				@Override
				public void onAdLoaded() {
					Log.i(TAG,"ad loaded");
					super.onAdLoaded();
					container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					container.removeAllViews();
					container.addView(bannerLayout);
					container.requestLayout();
					container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}

			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Unlike loadBannerAd, the container keeps its size while loading and nothing replaces a
	 * failed banner.
	 */
	public static void loadWorkoutBannerAd(final ViewGroup container, final Activity context) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if(inflater != null) {
			final RelativeLayout bannerLayout = (RelativeLayout) inflater.inflate(R.layout.workout_banner, null);
			AdView adView = bannerLayout.findViewById(R.id.adView);
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.i(TAG,"failed"+loadAdError.getMessage());
					super.onAdFailedToLoad(loadAdError);
				}

				@Override
				public void onAdLoaded() {
					Log.i(TAG,"ad loaded");
					super.onAdLoaded();
					container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					container.removeAllViews();
					container.addView(bannerLayout);
					container.requestLayout();
				}

			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Requests one native ad for container: a loaded ad is cached and rendered at once, and a
	 * failure falls back to loadBannerAd, which can in turn fall back to a cached native ad.
	 */
	public static void loadNativeAdsWithFill(final Activity context, final ViewGroup container) {
		AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_HOME_NATIVE_ADUNIT_ID);
		AdLoader fillAdLoader = builder
				.forNativeAd( nativeAd -> {
					if (!mNativeAds.contains(nativeAd)) {
						mNativeAds.add(nativeAd);
					}
					if (container != null) {
						fillNativeAdLayout(context, container, nativeAd);
					}

				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.e(TAG, "The previous native ad failed to load. Attempting to load another." + loadAdError.getMessage());
						loadBannerAd(container, false, context);
					}
				})
				.build();

		fillAdLoader.loadAd(new AdRequest.Builder().build());
	}


	/**
	 * Renders nativeAd through ad_unified into container, or collapses the container to 1 px when
	 * there is no ad; old children are removed only when an ad is present.
	 */
	private static void fillNativeAdLayout(Activity context, ViewGroup container, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
		if (nativeAd != null) {
			container.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.ad_unified, null);
			createAdView(view, nativeAd);
			container.addView(view);
			container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			container.getLayoutParams().height = 1;
		}
	}


	/**
	 * Empties the cache, then asks for ADMOB_NATIVE_SIZE ads in one call; each delivered ad is
	 * appended through the lambda, so the list fills asynchronously and getNextNativeAd may see
	 * fewer than two.
	 */
	public static void loadNativeAds(Context context) {
		mNativeAds.clear();
		AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.high_native));
		adLoader = builder
				.forNativeAd( nativeAd -> {
					if (!mNativeAds.contains(nativeAd)) {
						mNativeAds.add(nativeAd);
					}

				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.e(TAG, "The previous native ad failed to load. Attempting to load another." + loadAdError.getMessage());
					}
				})
				.build();
		adLoader.loadAds(new AdRequest.Builder().build(), ADMOB_NATIVE_SIZE);
	}

	/**
	 * Binds nativeAd to the NativeAdView inside adView; the final setNativeAd call registers the
	 * asset views assigned above with the ad.
	 */
	public static void createAdView(View adView, com.google.android.gms.ads.nativead.NativeAd nativeAd) {

		NativeAdView nativeAdView = adView.findViewById(R.id.ad_view);
		nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
		nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
		nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
		// The ad_icon view is registered as both icon and media view and is cast to MediaView
		// below, so the layout must make it a MediaView.
		nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_icon));
		((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

		((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// Without media content the shared icon and media slot is hidden.
		if (nativeAd.getMediaContent() == null) {
			nativeAdView.getIconView().setVisibility(View.GONE);
		} else {
			((MediaView) nativeAdView.getIconView()).setMediaContent(nativeAd.getMediaContent());
			nativeAdView.getIconView().setVisibility(View.VISIBLE);
		}

		// The advertiser slot shows the store, else the body, else the advertiser name.
		if (nativeAd.getStore() == null) {
			if (nativeAd.getBody() != null) {
				nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_advertiser));
				nativeAdView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
				// One body line below 60 characters, otherwise two: 45 chars gives 45/30 = 1, so
				// one line, and 90 chars gives min(2, 3) = 2.
				int line = 1;
				if (nativeAd.getBody().length() / 30 > 1) {
					line = Math.min(2, nativeAd.getBody().length() / 30);
				}
				((TextView) nativeAdView.getBodyView()).setLines(Math.min(2, line));
			} else {
				nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
				if (nativeAd.getAdvertiser() == null) {
					// INVISIBLE rather than GONE keeps the slot's space in the layout.
					nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
				} else {
					((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
					nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
					((TextView) nativeAdView.getAdvertiserView()).setLines(1);
				}
			}
		} else {
			nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_advertiser));
			((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
			nativeAdView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getStoreView()).setLines(1);
		}

		// Assign native ad object to the native view.
		nativeAdView.setNativeAd(nativeAd);
	}

	/**
	 * Round robin over the cache under the class lock; with two ads, successive calls return
	 * indexes 0, 1, 0. Returns null when the cache is empty.
	 */
	public static com.google.android.gms.ads.nativead.NativeAd getNextNativeAd() {
		synchronized (GoogleAdManager.class) {
			if (!mNativeAds.isEmpty()) {
				currentIndex++;
				currentIndex = currentIndex % mNativeAds.size();
				Log.d("ads", mNativeAds.size() + ": Size : " + currentIndex + ":::" + mNativeAds.get(currentIndex).getHeadline());
				return mNativeAds.get(currentIndex);
			}
			return null;
		}
	}
}
