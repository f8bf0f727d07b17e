/*
 * Each test starts MainActivity through AppTest, then answers or skips the consent dialog. It
 * checks the stored consent type, whether the ad view and the withdraw button are visible, and the
 * npa extra in ad requests. ConsentInformation.ANSWER chooses how the stub consent service
 * answers. Settings values stored before a start decide whether ads are hidden.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import best.butt.fitness.bestphotoapps.R;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.quadalor.lib.Settings;
import com.zentenia.ad.Banner;

public class ConsentAdsTest extends AppTest {

	@Test
	public void yesStoresAcceptedAndShowsTheBannerAndTheInterstitial() {
		MainActivity main = startMain();
		// With the default EEA answer and nothing stored yet, the consent dialog is expected on
		// the first start.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickInDialog(R.id.btnConsentYes);
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnWithdrawConsent).getVisibility());
		assertNull(Banner.getAdRequest(main).getNetworkExtrasBundle(AdMobAdapter.class));

		click(main, R.id.btnStartTraining);
		ActivityController<TrainingActivity> controller = startTraining(nextStarted(main, TrainingActivity.class));
		// The interstitial loaded from the main screen is expected to show when training opens,
		// which its log line with the ad unit id proves.
		assertTrue(logged("InterstitialAd", "shown: " + main.getString(R.string.adUnitIdInterstitial)));
		View adView = controller.get().findViewById(R.id.adView);
		// The training screen's ad view turns visible through queued tasks, so the test steps
		// until it does.
		stepUntil(() -> adView.getVisibility() == View.VISIBLE);
		controller.pause();
	}

	@Test
	public void noStoresNonPersonalisedAndAdRequestsSayNpa() {
		MainActivity main = startMain();
		clickInDialog(R.id.tvConsentNo);
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED_ONLY_NPA, Consent.getConsentType(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		assertEquals("1", Banner.getAdRequest(main).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
	}

	@Test
	public void privacyTextOpensThePolicyAndCancellingClosesTheApp() {
		MainActivity main = startMain();
		clickInDialog(R.id.tvConsent);
		Intent policy = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals(main.getString(R.string.privacy_policy_url), policy.getDataString());

		// Cancelling the dialog without any button is expected to store not accepted and finish
		// the main screen.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void outsideTheEeaNobodyIsAskedAndAFailedRequestAsks() {
		// An answer from outside the EEA skips the dialog, stores accepted and hides the withdraw
		// button.
		ConsentInformation.ANSWER = ConsentInformation.ANSWER_NOT_EEA;
		MainActivity main = startMain();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(main));
		assertEquals(View.GONE, main.findViewById(R.id.btnWithdrawConsent).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

		ConsentInformation.ANSWER = ConsentInformation.ANSWER_FAILURE;
		// Resetting the stored type stops the accepted consent from the first half carrying into
		// the second start; a failed request then asks again and offers withdrawing.
		Consent.setConsentType(main, Consent.CONSENT_TYPE_NOT_ACCEPTED);
		main = startMain();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnWithdrawConsent).getVisibility());
	}

	@Test
	public void withdrawingResetsConsentAndAsksAgain() {
		MainActivity main = startMain();
		clickInDialog(R.id.btnConsentYes);
		click(main, R.id.btnWithdrawConsent);
		Dialog withdraw = ShadowDialog.getLatestDialog();
		// clickInDialog uses the latest dialog, which is now the withdraw dialog; No keeps consent
		// as it was.
		clickInDialog(R.id.buttonNo);
		assertFalse(withdraw.isShowing());
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(main));

		click(main, R.id.btnWithdrawConsent);
		withdraw = ShadowDialog.getLatestDialog();
		clickInDialog(R.id.buttonYes);
		assertFalse(withdraw.isShowing());
		assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(main));
		// Yes stores not accepted and finishes main, which starts a new MainActivity; once idled,
		// that one shows the consent dialog again.
		assertTrue(main.isFinishing());
		Robolectric.buildActivity(MainActivity.class, nextStarted(main, MainActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnConsentYes) != null);
	}

	@Test
	public void privacyPolicyButtonOpensThePolicy() {
		MainActivity main = startMain();
		click(main, R.id.btnPrivacyPolicy);
		Intent policy = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals(main.getString(R.string.privacy_policy_url), policy.getDataString());
	}

	@Test
	public void adsStayHiddenWhenUnlockedPromotedOrInATrial() {
		Context context = RuntimeEnvironment.getApplication();
		// An end time 1000 ms in the past fails isTrialPeriod's greater-than test, so ads still
		// show.
		Settings.setLong(context, "TrialEndTime", System.currentTimeMillis() - 1000);
		assertEquals(View.VISIBLE, acceptedMainAdVisibility());

		// 3600000 ms is one hour ahead, so the trial hides ads; storing 0 afterwards ends the
		// trial for the later cases.
		Settings.setLong(context, "TrialEndTime", System.currentTimeMillis() + 3600000);
		assertEquals(View.GONE, acceptedMainAdVisibility());
		Settings.setLong(context, "TrialEndTime", 0);

		// A promoted app marked installed in its own preferences file also hides ads; clearing
		// that file keeps it from masking the last case.
		context.getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit().putBoolean("promo_app_installed", true).commit();
		assertEquals(View.GONE, acceptedMainAdVisibility());
		context.getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit().clear().commit();

		Settings.setBoolean(context, "AppOfTheDayUnlocked", true);
		assertEquals(View.GONE, acceptedMainAdVisibility());
	}

	/**
	 * Consent is stored between two starts, so the result comes from a main screen created with
	 * consent already accepted.
	 */
	private static int acceptedMainAdVisibility() {
		MainActivity main = startMain();
		Consent.setConsentType(main, Consent.CONSENT_TYPE_ACCEPTED);
		main = startMain();
		return main.findViewById(R.id.adView).getVisibility();
	}
}
