/*
 * Two unrelated static helpers: a dp to pixel conversion from the context's display density, and
 * an analytics event with one parameter.
 */
package com.zentenia.core;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class Utils {

	public static int dpToPix(int dp, Context context) {
		// Example: 3 dp at density 1.5 is 4.5, which rounds to 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Logs the event with the value as its one parameter.
	 */
	public static void reportFlurryEvent(String event, String value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("value", value);
		FlurryAgent.logEvent(event, parameters);
	}
}
