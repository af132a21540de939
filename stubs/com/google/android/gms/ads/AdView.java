// Stand-in for the ad service's banner view, which can't be had here: an empty view whose
// requests load at once, as there is no ad network to ask.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "banner request loaded");
	}
}
