/*
 * No state is kept: constructing one is the whole action, sending the throwable to
 * FlurryAgent.onError.
 */
package com.quadalor.lib;

import com.flurry.android.FlurryAgent;

/**
 * Reports an error to analytics under the given tag as soon as it is created.
 */
public class ExceptionHandler {

	public ExceptionHandler(Throwable throwable, String tag) {
		FlurryAgent.onError(tag, throwable.getMessage(), throwable);
	}
}
