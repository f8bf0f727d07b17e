/*
 * Stand-in for the ad consent SDK (an ad service, not rebuilt). With no consent server, a request
 * is answered later on the main thread, as a reply would be: by default as for a user in the EEA,
 * with the status stored so far. Only tests set ANSWER to answer as from outside the EEA, or to
 * fail.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

	public static final int ANSWER_EEA = 0, ANSWER_NOT_EEA = 1, ANSWER_FAILURE = 2;

	public static int ANSWER = ANSWER_EEA;

	private static ConsentInformation instance;

	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

	private ConsentInformation() {
	}

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation();
		}
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ANSWER == ANSWER_FAILURE) {
					listener.onFailedToUpdateConsentInfo("no consent server");
				} else {
					listener.onConsentInfoUpdated(consentStatus);
				}
			}
		});
	}

	/**
	 * This stub holds the status only in memory; the real SDK also saves it to shared preferences,
	 * so there it survives a restart.
	 */
	public void setConsentStatus(ConsentStatus consentStatus) {
		this.consentStatus = consentStatus;
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return ANSWER != ANSWER_NOT_EEA;
	}
}
