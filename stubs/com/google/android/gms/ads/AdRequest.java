/* Stand-in for the ad SDK (an ad service, not rebuilt): an ad request and the extras it carries. */
package com.google.android.gms.ads;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;

public final class AdRequest {

	private final Map<Class<?>, Bundle> networkExtras;

	private AdRequest(Map<Class<?>, Bundle> networkExtras) {
		this.networkExtras = networkExtras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}

	/**
	 * Only network extras are kept; the real request builder also takes keywords, a content URL
	 * and other targeting.
	 */
	public static final class Builder {

		private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashMap<Class<?>, Bundle>(networkExtras));
		}
	}
}
