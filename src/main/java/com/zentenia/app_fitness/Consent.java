/*
 * Records and asks for the user's ad consent choice. The choice is an int in the private "consent"
 * preferences, and whether the user counts as in the EEA is a separate flag in "consent_eea".
 * showConsentDialog is the gate: it runs its callback at once when an accepted choice is stored.
 * Otherwise it shows a dialog whose buttons store the choice and then run the callback, and
 * cancelling resets the choice and closes the calling activity. showWithdrawConsentDialog resets
 * the stored choice and restarts MainActivity, whose startup then decides again.
 */
package com.zentenia.app_fitness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import best.butt.fitness.bestphotoapps.R;

import com.flurry.android.FlurryAgent;

public class Consent {

	public static final int	CONSENT_TYPE_NOT_ACCEPTED	= 0;

	public static final int	CONSENT_TYPE_ACCEPTED		= 1;

	public static final int	CONSENT_TYPE_ACCEPTED_ONLY_NPA	= 2;

	public static final int getConsentType(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
		return prefs.getInt("consent_type", CONSENT_TYPE_NOT_ACCEPTED);
	}

	public static final void setConsentType(final Context context, final int consentType) {
		SharedPreferences.Editor editor = context.getSharedPreferences("consent", Context.MODE_PRIVATE).edit();
		editor.putInt("consent_type", consentType);
		editor.commit();
	}

	public static final boolean isConsentEEA(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("consent_eea", Context.MODE_PRIVATE);
		// With nothing stored the user counts as in the EEA until setConsentEEA stores false.
		return prefs.getBoolean("consent_eea", true);
	}

	public static final void setConsentEEA(final Context context, final boolean isEEA) {
		SharedPreferences.Editor editor = context.getSharedPreferences("consent_eea", Context.MODE_PRIVATE).edit();
		editor.putBoolean("consent_eea", isEEA);
		editor.commit();
	}

	public static void showConsentDialog(final Activity activity, final Runnable onChoiceRunnable) {
		int consentType = getConsentType(activity);
		// Any stored value other than the two accepted types, including the NOT_ACCEPTED default,
		// shows the dialog; either accepted type skips it and runs the callback directly.
		if (consentType != CONSENT_TYPE_ACCEPTED && consentType != CONSENT_TYPE_ACCEPTED_ONLY_NPA) {

			final Dialog dialog = new Dialog(activity);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.consent_bg);
			// Android requires requestWindowFeature before setContentView; calling it after
			// content has been added throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		// Touching outside cannot dismiss the dialog, so it closes only through the buttons
    		// below or a cancel such as the back key.
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setContentView(R.layout.consent_dialog);

    		dialog.findViewById(R.id.tvConsent).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					FlurryAgent.logEvent("Privacy Policy");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
				}
			});

    		dialog.findViewById(R.id.btnConsentYes).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Consent.setConsentType(activity, CONSENT_TYPE_ACCEPTED);
					// The choice is committed before the callback runs, so code in the callback
					// already sees the new consent type.
					onChoiceRunnable.run();
					dialog.dismiss();
				}
			});
    		dialog.findViewById(R.id.tvConsentNo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Consent.setConsentType(activity, CONSENT_TYPE_ACCEPTED_ONLY_NPA);
					onChoiceRunnable.run();
					dialog.dismiss();
				}
			});

    		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling without a choice leaves the type at NOT_ACCEPTED, so the dialog
					// appears again on the next check.
					Consent.setConsentType(activity, CONSENT_TYPE_NOT_ACCEPTED);
					activity.finish();
				}
			});
    		dialog.show();

		} else {
			onChoiceRunnable.run();
		}
	}

	public static void showWithdrawConsentDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.consent_bg);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.consent_dialog2);
		
		dialog.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Consent.setConsentType(activity, Consent.CONSENT_TYPE_NOT_ACCEPTED);
				// The new MainActivity starts with NOT_ACCEPTED stored. For a user in or possibly
				// in the EEA it shows the consent dialog again, while for a user outside it
				// startup stores ACCEPTED without asking. Finishing this activity leaves only the
				// new instance on the stack.
				activity.startActivity(new Intent(activity, MainActivity.class));
				dialog.dismiss();
				activity.finish();
			}
		});
		
		dialog.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
