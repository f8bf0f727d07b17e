/*
 * Consent is read fresh for every request. loadBanner replaces the one static interstitial and
 * starts loading it. show can be called later from any activity, and it displays that latest ad
 * only once it reports it has loaded.
 */
package com.zentenia.ad;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zentenia.app_fitness.Consent;

/**
 * Builds ad requests that follow the stored consent, and keeps one interstitial loaded to show
 * when the next screen opens.
 */
public class Banner {

	/**
	 * Static, so it outlives the activity that loaded it; it is null until the first loadBanner.
	 */
	private static InterstitialAd interstitialAd;

	/**
	 * With consent only for non-personalised ads, the request carries npa = "1".
	 */
	public static AdRequest getAdRequest(Activity activity) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (Consent.getConsentType(activity) == Consent.CONSENT_TYPE_ACCEPTED_ONLY_NPA) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}

	public static void loadBanner(Activity activity, String adUnitId) {
		InterstitialAd ad = new InterstitialAd(activity);
		ad.setAdUnitId(adUnitId);
		ad.loadAd(getAdRequest(activity));
		interstitialAd = ad;
	}

	public static void show(Activity activity) {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
