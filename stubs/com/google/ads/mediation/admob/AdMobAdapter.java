/* Stand-in for the ad SDK's AdMob adapter (an ad service, not rebuilt): the class that keys a request's extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
