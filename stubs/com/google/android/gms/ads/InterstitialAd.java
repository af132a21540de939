// Stand-in for the ad service's interstitial, which can't be had here. With no ad network a
// request loads on the main thread's next turn, later than it is asked, as a real one does; with
// no ad screen to show, show() counts a loaded ad as shown and closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			Log.i("InterstitialAd", "interstitial request loaded");
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i("InterstitialAd", "interstitial shown and closed");
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
