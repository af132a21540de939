package com.selrirex.geteggsmania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * End screen: shows the time stored by Hen_Activity, shows an interstitial ad once one has
 * loaded, and lets the player start a new round.
 */
public class Done_Screen extends Activity{
	private TextView timer_Value;
	private Typeface font;
	private Button btn_try_again;
	private InterstitialAd interstitial;
	private boolean ad_shown=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.done_screen);

		font=Typeface.createFromAsset(this.getResources().getAssets(), "ComicNoteSmooth.ttf");
		
		//Ads
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				load_ads();
			}
			@Override
			public void onAdClosed() {
				// A shown interstitial can't be shown again, so a new one is loaded after each
				// close.
				requestNewInterstitial();
			}
		});
		//Ads
		load_ads();
		
		timer_Value=findViewById(R.id.timer_Value);
		// Shows the time that Hen_Activity stored in its static field before opening this screen.
		timer_Value.setText(Hen_Activity.str_time);
		timer_Value.setTypeface(font);
		
		btn_try_again=findViewById(R.id.btn_playagain);
		btn_try_again.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent in=new Intent(Done_Screen.this,Hen_Activity.class);
 				startActivity(in); 				
			}
		});
		
	}
	/**
	 * Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Shows the ad once it has loaded, which the listener's onAdLoaded tells; the ads loaded after
	 * that one is closed are not shown on this screen.
	 */
	private void load_ads() {
		if (interstitial.isLoaded() && !ad_shown) {
			ad_shown=true;
			interstitial.show();
		
		}
	}
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
	    interstitial.loadAd(adRequest);
	}
}
