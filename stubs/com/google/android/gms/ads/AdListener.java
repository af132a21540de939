// Stand-in for the ad service's AdListener, which can't be had here: only the member the game calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
