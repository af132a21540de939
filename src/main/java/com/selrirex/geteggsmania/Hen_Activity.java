/*
 * Runs a timed swiping game: touches on the button go through a GestureDetector to onFling, which
 * counts each fling, shows an egg frame, plays a clip and calls startProgress. startProgress
 * starts the clock on the first fling, then on a worker thread waits briefly and posts back to the
 * UI thread to restore the hen, hide the egg and pick basket and hint images from the count. Once
 * the count reaches 100 it stops the clock, plays the end clip and, 1.5 seconds later, lets a tap
 * on the done layout open Done_Screen. The first fling also stops the once-a-second blinking of
 * the hint. The final time reaches Done_Screen through the static str_time, and every player swap
 * locks on this activity.
 */
package com.selrirex.geteggsmania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Hen_Activity extends Activity implements GestureDetector.OnGestureListener
{
	private Typeface font;
	private ImageView image_right,image_bucket,image_touch;
	
	private Button btn_right;
	/**
	 * Phase of the hint blink: 0 means the next tick shows the button and hint, 1 means it hides
	 * them.
	 */
	private int int_show=0;
	private MediaPlayer player,player_bg;
	private Thread mThread_sound,mThread_sound_bg;
	private GestureDetector gestureScanner;
	private TextView timerValue;
	private Handler customHandler = new Handler();
	private Handler mHandler;
	private Runnable runnable_touch;

	private long startTime = 0L;
	
	/**
	 * Game phase: 0 before the first fling, 1 while the clock runs, -1 after the game has ended;
	 * onFling skips its image handling at -1.
	 */
	private int int_count_start=0;
	/**
	 * Flags for which side was touched; only the button's touch listener sets int_right to 1, and
	 * onFling resets both after each fling it handles while the game is on.
	 */
	private int int_left=0,int_right=0;
	private AdView adView;
	/**
	 * Number of flings so far, raised after each fling; it picks both the egg frame and the basket
	 * stage.
	 */
	private int int_check_swipe=0;
	/**
	 * Set on the first fling to stop the hint blink from rescheduling itself.
	 */
	private boolean mStopHandler=false;
	/**
	 * Final time text, read by Done_Screen in its onCreate; it passes between the activities
	 * through this static field rather than an Intent extra.
	 */
	public static String str_time="";
	private RelativeLayout rl_hen,rl_touch,rl_done;

	/**
	 * Clock state: elapsed time since startTime, plus time banked in timeSwapBuff when the game
	 * ends, summed into updatedTime for display.
	 */
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;

	/**
	 * Redraws the clock on the UI thread; it reposts itself with no delay, so it runs on every
	 * pass of the message loop until its callbacks are removed at the end of the game or in
	 * onStop.
	 */
	private Runnable updateTimerThread = new Runnable() 
	{

		public void run() 
		{

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			// The second field is the remainder modulo 100 of the elapsed milliseconds: for
			// updatedTime 12345, secs is 12 and this is 45, shown as 12:45.
			int milliseconds = (int) (updatedTime % 100);
			timerValue.setText(""+String.format("%02d", secs)+":"+String.format("%02d", milliseconds));
			customHandler.postDelayed(this, 0);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		

		gestureScanner=new GestureDetector(this);

		adView=findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		font=Typeface.createFromAsset(this.getResources().getAssets(), "ComicNoteSmooth.ttf");
		timerValue = findViewById(R.id.timerValue);
		timerValue.setTypeface(font);
		image_right=findViewById(R.id.image_right);
		image_bucket=findViewById(R.id.image_backet);
		image_touch=findViewById(R.id.image_touch);
		rl_hen=findViewById(R.id.rl_main_cover);

		rl_touch=findViewById(R.id.ll_touch);
		rl_done=findViewById(R.id.ll_done);
		// The done layout ignores taps until next_screen enables it, 1.5 seconds after the game
		// ends.
		rl_done.setEnabled(false);
		rl_done.setClickable(false);

		rl_done.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Copies the shown time again just before opening Done_Screen, which reads
				// str_time when it is created.
				str_time=timerValue.getText().toString();
				Intent in=new Intent(Hen_Activity.this,Done_Screen.class);
				startActivity(in);


			}
		});
		btn_right=findViewById(R.id.btn_right);

		btn_right.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the touch as on the right side before the detector sees it, so onFling
				// takes the right-pressed branch.
				int_right=1;
				// Returning the detector's result consumes the touch when onDown returns true, so
				// the button keeps receiving the move and up events that a fling needs.
				return gestureScanner.onTouchEvent(event);

			}
		});

		touch_thread();


	}
	// Egg picture cycles through seven frames, one per swipe
	private  void right_images()
	{

		// Each list holds one residue modulo 7, so for counts 1 to 120 the frame is (count - 1) %
		// 7 + 1: count 10 gives 3, egg03, and the sixth frame is egg006. A count of 0, as on the
		// first fling because onFling raises the count afterwards, or a count above 120 sets no
		// frame.
		if(int_check_swipe==1||int_check_swipe==8||int_check_swipe==15 ||int_check_swipe==22 ||int_check_swipe==29||int_check_swipe==36 
				||int_check_swipe==43 ||int_check_swipe==50 ||int_check_swipe==57||int_check_swipe==64 
				||int_check_swipe==71 ||int_check_swipe==78 ||int_check_swipe==85||int_check_swipe==92 
				||int_check_swipe==99 ||int_check_swipe==106 ||int_check_swipe==113||int_check_swipe==120)
			image_right.setBackgroundResource(R.drawable.egg01)	;
		else if(int_check_swipe==2||int_check_swipe==9||int_check_swipe==16 ||int_check_swipe==23 ||int_check_swipe==30||int_check_swipe==37
				||int_check_swipe==44 ||int_check_swipe==51 ||int_check_swipe==58||int_check_swipe==65 
				||int_check_swipe==72 ||int_check_swipe==79 ||int_check_swipe==86||int_check_swipe==93 
				||int_check_swipe==100 ||int_check_swipe==107 ||int_check_swipe==114)
			image_right.setBackgroundResource(R.drawable.egg02)	;
		else if(int_check_swipe==3||int_check_swipe==10||int_check_swipe==17 ||int_check_swipe==24 ||int_check_swipe==31||int_check_swipe==38
				||int_check_swipe==45 ||int_check_swipe==52 ||int_check_swipe==59||int_check_swipe==66 
				||int_check_swipe==73 ||int_check_swipe==80 ||int_check_swipe==87||int_check_swipe==94 
				||int_check_swipe==101 ||int_check_swipe==108 ||int_check_swipe==115)
			image_right.setBackgroundResource(R.drawable.egg03)	;
		else if(int_check_swipe==4||int_check_swipe==11||int_check_swipe==18 ||int_check_swipe==25 ||int_check_swipe==32||int_check_swipe==39
				||int_check_swipe==46 ||int_check_swipe==53 ||int_check_swipe==60||int_check_swipe==67 
				||int_check_swipe==74 ||int_check_swipe==81 ||int_check_swipe==88||int_check_swipe==95 
				||int_check_swipe==102 ||int_check_swipe==109 ||int_check_swipe==116)
			image_right.setBackgroundResource(R.drawable.egg04)	;
		else if(int_check_swipe==5||int_check_swipe==12||int_check_swipe==19 ||int_check_swipe==26 ||int_check_swipe==33||int_check_swipe==40
				||int_check_swipe==47 ||int_check_swipe==54 ||int_check_swipe==61||int_check_swipe==68 
				||int_check_swipe==75 ||int_check_swipe==82 ||int_check_swipe==89||int_check_swipe==96 
				||int_check_swipe==103 ||int_check_swipe==110 ||int_check_swipe==117)
			image_right.setBackgroundResource(R.drawable.egg05)	;
		else if(int_check_swipe==6||int_check_swipe==13||int_check_swipe==20 ||int_check_swipe==27 ||int_check_swipe==34||int_check_swipe==41
				||int_check_swipe==48 ||int_check_swipe==55 ||int_check_swipe==62||int_check_swipe==69 
				||int_check_swipe==76 ||int_check_swipe==83 ||int_check_swipe==90||int_check_swipe==97 
				||int_check_swipe==104 ||int_check_swipe==111 ||int_check_swipe==118)
			image_right.setBackgroundResource(R.drawable.egg006)	;
		else if(int_check_swipe==7||int_check_swipe==14||int_check_swipe==21 ||int_check_swipe==28 ||int_check_swipe==35||int_check_swipe==42
				||int_check_swipe==49 ||int_check_swipe==56 ||int_check_swipe==63||int_check_swipe==70 
				||int_check_swipe==77 ||int_check_swipe==84 ||int_check_swipe==91||int_check_swipe==98 
				||int_check_swipe==105 ||int_check_swipe==112 ||int_check_swipe==119)
			image_right.setBackgroundResource(R.drawable.egg07)	;


		// Shows the egg with whatever frame it last had, and switches the hen to its laying
		// picture until startProgress restores it.
		image_right.setVisibility(View.VISIBLE);
		rl_hen.setBackgroundResource(R.drawable.h03);

	}
	private void real_images(){
		// Restores the hen's resting picture after each fling's short delay in startProgress.
		rl_hen.setBackgroundResource(R.drawable.h00);
	}	

	private void hen_image_right_show()
	{
		btn_right.setVisibility(View.VISIBLE);
		rl_touch.setVisibility(View.VISIBLE);
	}
	private void hen_image_hide()
	{
		btn_right.setVisibility(View.GONE);
		rl_touch.setVisibility(View.GONE);
	}


	@Override
	public boolean onDown(MotionEvent e) 
	{
		Log.i("Gesture","On Down");
		// Must return true: the touch listener returns this for the down event, and false would
		// stop the button from getting the rest of the gesture, so onFling would never fire.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("milk", " +++++++++++++++++++++++++++++++ scroll ++++++++++++++++++++++++++++ ");
		// After the game ends only the image handling is skipped; the sound, count and
		// startProgress below still run for any later fling.
		if(int_count_start!=-1)
		{
			if(int_left==1 && int_right==1)
			{
				Log.i("Gesture", "both pressed expired");
				int_left=0;
				int_right=0;
			}
			else if(int_left==0 && int_right==1)
			{
				// Only a touch that came through the button's listener, with no left flag,
				// advances the egg frame.
				Log.i("Gesture", "Right pressed");	
				right_images();
				int_left=0;
				int_right=0;
			}
			else if(int_left==1 && int_right==0)
			{ 
				Log.i("Gesture", "Left pressed");
				int_left=0;
				int_right=0;
			}
			else
			{ 
				Log.i("Gesture", "No pressed");
				int_left=0;
				int_right=0;
			}
		}
		milk_sound();
		// Raised after right_images, so the frame shown belongs to the count before this fling.
		int_check_swipe++;

		startProgress();
		return true;

	}
	private void startProgress() 
	{
		// Runs off the UI thread so the sleeps below do not block it; customHandler, created with
		// the activity, still runs the timer on the UI thread.
		final Runnable r = new Runnable() 
		{
			public void run() 
			{
				// Only the first fling starts the clock; later ones go straight to the short wait.
				if(int_count_start==0)
				{
					int_count_start=1;
					// Stops the hint blink at its next tick, which then leaves the button shown.
					mStopHandler=true;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The clock starts about 100 ms after the first fling, once the sleep above
					// has passed.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);
				}
				try 
				{
					// Keeps the laying picture and egg visible for about 50 ms before the UI
					// update below resets them.
					Thread.sleep(50);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}


				runOnUiThread(new Runnable() 
				{
					public void run()
					{


						real_images();
						image_right.setVisibility(View.GONE);
						Log.i("Gesture", "int Check Swipe: "+int_check_swipe+" COunter: "+int_count_start);
						// The stage is read from the count when this runs, in blocks of 20: 0-19
						// gives basket00, 20-39 basket01, up to 80-99 basket04, and 100-119 ends
						// the game; at 120 or above no branch runs.
						if(int_check_swipe<20)
						{
							image_bucket.setBackgroundResource(R.drawable.basket00);
							image_touch.setBackgroundResource(R.drawable.careful);

						}
						else if(int_check_swipe<40)
						{
							image_bucket.setBackgroundResource(R.drawable.basket01);
							image_touch.setBackgroundResource(R.drawable.great);

						}
						else if(int_check_swipe<60)
						{
							image_bucket.setBackgroundResource(R.drawable.basket02);
							image_touch.setBackgroundResource(R.drawable.excellent);

						}
						else if(int_check_swipe<80)
						{
							image_bucket.setBackgroundResource(R.drawable.basket03);
							image_touch.setBackgroundResource(R.drawable.great);

						}
						else if(int_check_swipe<100)
						{
							image_bucket.setBackgroundResource(R.drawable.basket04);
							image_touch.setBackgroundResource(R.drawable.almostdone);

						}
						else if(int_check_swipe<120)
						{
							// Ends the game: hides the button so it takes no more swipes, marks
							// the phase as over, banks the elapsed time and stops the clock.
							hen_image_hide();
							int_count_start=-1;
							timeSwapBuff += timeInMilliseconds;
							customHandler.removeCallbacks(updateTimerThread);
							end_sound();
							// The done layout is shown at once but only takes taps after
							// next_screen's 1.5 second wait.
							new next_screen().execute();

							rl_done.setVisibility(View.VISIBLE);
							// Stops the looping tick sound started in onResume.
							player_bg.stop();
							image_right.setEnabled(false);
							int_left=0;
							int_right=0;
							int_show=0;
							// The blink runnable is no longer scheduled, so clearing this does not
							// restart the blink.
							mStopHandler=false;

						}
						image_right.setVisibility(View.GONE);
					}

				});
			}
		};
		// A new worker thread starts for every fling, so several can run at once and each posts
		// its own UI update.
		new Thread(r).start();
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		Log.i("Gesture","On Long Press");
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		Log.i("Gesture","On Scroll");

		return false;
	}
	@Override
	public void onShowPress(MotionEvent e)
	{
		Log.i("Gesture","Show Press");
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		Log.i("Gesture","On Sigle Tap");
		return false;
	}
	/**
	 * Waits 1.5 seconds off the UI thread, then in onPostExecute, on the UI thread, saves the
	 * final time and lets the done layout take taps.
	 */
	private class next_screen extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params) 
		{
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return true;

		}

		@Override
		protected void onPostExecute(Object result) 
		{
			// The clock was stopped before this task started, so the text read here is the final
			// time.
			str_time=timerValue.getText().toString();
			rl_done.setEnabled(true);
			rl_done.setClickable(true);
		}

		@Override
		protected void onPreExecute() {


		}
	}
	// Blinks the touch hint once a second until the first swipe
	private void touch_thread()
	{
		mHandler = new Handler();
		runnable_touch = new Runnable() 
		{

			public void run() 
			{


				// Toggles the button and hint between shown and hidden on each tick.
				if(int_show==0)
				{
					int_show=1;
					hen_image_right_show();
				}
				else if(int_show==1)
				{

					int_show=0;
					hen_image_hide();

				}

				// Reschedules itself one second later until the first fling sets mStopHandler;
				// then it stops and leaves the button and hint shown, with the phase reset.
				if(mStopHandler!=true)
					mHandler.postDelayed(this, 1000);

				else
				{
					int_show=0;
					hen_image_right_show();
				}


			}

		};
		// The first tick runs as soon as the UI thread handles it, so the button appears right
		// after the screen opens.
		mHandler.post(runnable_touch);
	}


	private synchronized void milk_sound()
	{
		// Only the latest player is held in the field; the previous clip is stopped before a new
		// one is created on a separate thread, which releases the previous one when it takes its
		// place.
		if( player!=null && player.isPlaying())
		{
			player.stop();
			player.reset();

		}

		// The clip is created on its own thread, and that thread hands the new player to
		// replace_player.
		mThread_sound = new Thread() 
		{
			public void run() 
			{
				replace_player(MediaPlayer.create(Hen_Activity.this, R.raw.milk));
			}
		};

		mThread_sound.start();

	}

	/**
	 * Same stop-and-replace sequence as milk_sound, with the end clip; any milk clip still playing
	 * is stopped first.
	 */
	private synchronized void end_sound()
	{
		if( player!=null && player.isPlaying())
		{
			player.stop();
			player.reset();
		}

		mThread_sound =new Thread() {
			public void run() 
			{
				replace_player(MediaPlayer.create(Hen_Activity.this, R.raw.end));
			}
		};
		mThread_sound.start();
	}
	// Called by the sound threads: releases the player that the new one replaces, under the same
	// lock as the stops, and starts the new one.
	private synchronized void replace_player(MediaPlayer new_player)
	{
		if(player!=null)
			player.release();
		player=new_player;
		player.start();
	}
	@Override
	public void onBackPressed() {

	}

	/**
	 * Starts the looping tick background sound; each call stops the previous background player
	 * and, on its thread, releases it.
	 */
	private synchronized void tictic_sound()
	{
		if( player_bg!=null && player_bg.isPlaying())
		{
			player_bg.stop();
			player_bg.reset();

		}
		mThread_sound_bg = new Thread()
		{
			public void run() 
			{
				MediaPlayer new_player=MediaPlayer.create(Hen_Activity.this, R.raw.tick);
				// Locks the same monitor as the synchronized methods, so this swap cannot
				// interleave with player_stop or another swap.
				synchronized (Hen_Activity.this)
				{
					if(player_bg!=null)
						player_bg.release();
					player_bg=new_player;
					player_bg.start();
					player_bg.setLooping(true);
				}
			}
		};
		mThread_sound_bg.start();

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// tictic_sound stops and replaces any earlier tick player, so repeated resumes do not
		// stack loops.
		tictic_sound();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the screen start to EasyTracker analytics; onStop reports the matching stop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops both players but does not release them.
		player_stop();
		// The blink and the timer re-post themselves, so they are removed here, where this game
		// ends.
		mHandler.removeCallbacks(runnable_touch);
		customHandler.removeCallbacks(updateTimerThread);
		// Finishes the activity whenever it stops, so leaving for Done_Screen or the background
		// ends this game; Done_Screen's button starts a fresh one.
		this.finish();
		EasyTracker.getInstance(this).activityStop(this);
	}

	

	/**
	 * Only playing players are stopped; a null or idle one is left as it is.
	 */
	private synchronized void player_stop(){
		if (player_bg != null && player_bg.isPlaying()) {
			player_bg.stop();
		}
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}
}
