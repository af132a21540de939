/*
 * These Robolectric tests drive the game from its launcher entry and check what a player sees and
 * hears, using synthetic touch flings and taps on Hen_Activity and Done_Screen. Views are checked
 * by the resource each background or font was made from, sounds through a shared list of media
 * player shadows filled from the sound threads, and ads and analytics through their log tags. The
 * round's timer keeps posting to the main looper, so most waits go through pumpUntil rather than
 * idle(). The timer's text only moves when a test advances ShadowSystemClock. setUp must install
 * its static hooks before any launch.
 */
package com.selrirex.geteggsmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// Sound threads create the players.
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	/**
	 * Both hooks are static Robolectric settings that are installed afresh before each test, so
	 * they are in place before any player or frame is created.
	 */
	@Before
	public void setUp() {
		// Minutes long, so that the looping tick doesn't flood the main looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600_000, 0));
		// Without this listener the players list stays empty, playing() is always false, and every
		// wait on a sound times out.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Frames come at once, so that only the test moves the clock that the timer reads.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER entry names. */
	private static ActivityController<Hen_Activity> launch() {
		Application context = RuntimeEnvironment.getApplication();
		// Asking the package manager for the launch intent ties the test to the manifest; the
		// assertion below fails if MAIN/LAUNCHER names another class.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Hen_Activity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Hen_Activity.class, intent).setup();
	}

	/** Runs due main-looper tasks (the timer never lets it idle) until done holds, within 10 s of real time. */
	private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline uses wall-clock time, because the shadow clock moves only when a test
		// advances it and could never reach a shadow-time limit.
		Instant end = Instant.now().plusSeconds(10);
		while (!done.getAsBoolean()) {
			assertTrue("timed out", Instant.now().isBefore(end));
			// Idle here means nothing is due yet; sound threads may still post later, so the loop
			// sleeps briefly and polls again.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(2);
			} else {
				// Running one task at a time rechecks done after each, so the loop stops as soon
				// as the condition holds instead of draining a queue that the timer keeps
				// refilling.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	/** A fling from left to right that starts on btn_right. */
	private static void fling(Activity activity) {
		View button = activity.findViewById(R.id.btn_right);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			// With i from 0 to 4, this sends one DOWN, three MOVEs and one UP.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The x values are 10, 70, 130, 190 and 250 at t to t+40 ms, so the fling moves 240 px
			// to the right in 40 ms at a fixed y of 20.
			button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 10 + 60 * i, 20, 0));
		}
	}

	/** Flings and waits for the step about 50 ms later that hides the egg. */
	private static void swipe(Activity activity) throws InterruptedException {
		fling(activity);
		// The egg going GONE marks the end of this swipe, so the next fling doesn't overlap it.
		pumpUntil(() -> visibility(activity, R.id.image_right) == View.GONE);
	}

	/** Plays a round of 100 swipes; the clock moves 42.07 s before the last. */
	private static void playRound(Activity activity) throws InterruptedException {
		// i runs from 1 to 99, giving 99 swipes before the clock jump.
		for (int i = 1; i < 100; i++) {
			swipe(activity);
		}
		// The jump is made before the hundredth swipe, so the round ends at 42,070 ms, which the
		// tests expect to read "42:70".
		ShadowSystemClock.advanceBy(Duration.ofMillis(42_070));
		swipe(activity);
	}

	private static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same time inside the view make a click, which the view posts to the
		// main looper rather than running at once.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// idle() runs the posted click and anything it posts in turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(Activity activity, int id) {
		// The shadow drawable reports the resource id it was inflated from, so tests can compare
		// it with R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String font(Activity activity, int id) {
		// For these views the tests expect the family name to be the font asset's file name.
		return shadowOf(((TextView) activity.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
	}

	private static List<String> logs(String tag) {
		// Only the message text is kept, in logging order, so tests can compare exact sequences.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private boolean playing(int sound) {
		// A player counts only while it is STARTED; a paused, stopped or released player for the
		// same sound does not.
		return players.stream().anyMatch(p -> p.getSourceResId() == sound && p.getState() == State.STARTED);
	}

	@Test
	public void startsTheGameFromTheLauncher() throws Exception {
		Hen_Activity hen = launch().get();

		assertEquals(R.drawable.h00, background(hen, R.id.rl_main_cover));
		assertEquals(R.drawable.basket00, background(hen, R.id.image_backet));
		assertEquals(R.drawable.careful, background(hen, R.id.image_touch));
		assertEquals("ComicNoteSmooth.ttf", font(hen, R.id.timerValue));
		// Exact lists show that the banner loads once and the tracker starts once at launch.
		assertEquals(List.of("banner request loaded"), logs("AdView"));
		assertEquals(List.of("activityStart Hen_Activity"), logs("EasyTracker"));
		pumpUntil(() -> playing(R.raw.tick));
		// With no timer yet, idleFor can run the blink: both controls are shown, hidden after one
		// second, and shown again after the next.
		for (int shown : new int[] {View.VISIBLE, View.GONE, View.VISIBLE}) {
			assertEquals(shown, visibility(hen, R.id.btn_right));
			assertEquals(shown, visibility(hen, R.id.ll_touch));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void swipeCountsAnEgg() throws Exception {
		Hen_Activity hen = launch().get();

		fling(hen);
		// The egg and the hen's new frame appear as the fling is handled, before any looper task
		// runs.
		assertEquals(View.VISIBLE, visibility(hen, R.id.image_right));
		assertEquals(R.drawable.egg07, background(hen, R.id.image_right));
		assertEquals(R.drawable.h03, background(hen, R.id.rl_main_cover));
		pumpUntil(() -> playing(R.raw.milk));
		pumpUntil(() -> visibility(hen, R.id.image_right) == View.GONE);
		assertEquals(R.drawable.h00, background(hen, R.id.rl_main_cover));

		fling(hen);
		// The first swipe shows egg07 and the second egg01.
		assertEquals(R.drawable.egg01, background(hen, R.id.image_right));
		pumpUntil(() -> visibility(hen, R.id.image_right) == View.GONE && playing(R.raw.milk));
		// The second swipe's player replaces the first, which is released.
		assertEquals(State.END, players.stream().filter(p -> p.getSourceResId() == R.raw.milk).findFirst().get().getState());
	}

	@Test
	public void firstSwipeStopsTheBlinkAndStartsTheTimer() throws Exception {
		Hen_Activity hen = launch().get();

		swipe(hen);
		// The timer starts on the first swipe, so 75,345 ms later it is expected to read "75:45".
		ShadowSystemClock.advanceBy(Duration.ofMillis(75_345));
		pumpUntil(() -> text(hen, R.id.timerValue).equals("75:45"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		pumpUntil(() -> text(hen, R.id.timerValue).equals("76:45"));
		// Once the first swipe stops the blink, both controls stay visible.
		assertEquals(View.VISIBLE, visibility(hen, R.id.btn_right));
		assertEquals(View.VISIBLE, visibility(hen, R.id.ll_touch));
	}

	@Test
	public void hundredthSwipeEndsTheRound() throws Exception {
		Hen_Activity hen = launch().get();

		playRound(hen);
		// The hundredth swipe hides the swipe controls and shows ll_done.
		assertEquals(View.GONE, visibility(hen, R.id.btn_right));
		assertEquals(View.GONE, visibility(hen, R.id.ll_touch));
		assertEquals(View.VISIBLE, visibility(hen, R.id.ll_done));
		pumpUntil(() -> playing(R.raw.end));
		assertFalse(playing(R.raw.tick));
		// Advancing five more seconds and letting the looper go idle leaves the text unchanged, so
		// the timer has stopped.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		pumpUntil(() -> shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals("42:70", text(hen, R.id.timerValue));

		tap(hen, R.id.ll_done);
		// A tap right after the round ends opens nothing; ll_done only responds once it is enabled
		// again.
		assertNull(shadowOf(hen).getNextStartedActivity());
		pumpUntil(() -> hen.findViewById(R.id.ll_done).isEnabled());
		// The final time is also kept in the static str_time.
		assertEquals("42:70", Hen_Activity.str_time);
	}

	@Test
	public void tappingDoneShowsTheTime() throws Exception {
		Hen_Activity hen = launch().get();
		playRound(hen);
		pumpUntil(() -> hen.findViewById(R.id.ll_done).isEnabled());

		tap(hen, R.id.ll_done);
		Intent next = shadowOf(hen).getNextStartedActivity();
		assertEquals(Done_Screen.class.getName(), next.getComponent().getClassName());
		// The result screen is built from the intent the tap produced.
		Done_Screen done = Robolectric.buildActivity(Done_Screen.class, next).setup().get();
		assertEquals("42:70", text(done, R.id.timer_Value));
		assertEquals("ComicNoteSmooth.ttf", font(done, R.id.timer_Value));
	}

	@Test
	public void resultScreenShowsAnInterstitialAndRequestsTheNext() {
		// Built without an intent, the screen's ad work happens during setup.
		Robolectric.buildActivity(Done_Screen.class).setup();

		// The expected order is a load, a show that closes at once, and a second load.
		assertEquals(List.of("interstitial request loaded", "interstitial shown and closed", "interstitial request loaded"),
				logs("InterstitialAd"));
	}

	@Test
	public void playAgainOpensAFreshRound() throws Exception {
		ActivityController<Hen_Activity> round = launch();
		// Stopping the round makes the activity finish itself.
		round.pause().stop();
		assertTrue(round.get().isFinishing());
		// Leaving stops the blink.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one more second btn_right is still visible, so the blink stopped while it was
		// showing.
		assertEquals(View.VISIBLE, visibility(round.get(), R.id.btn_right));

		Done_Screen done = Robolectric.buildActivity(Done_Screen.class).setup().get();
		tap(done, R.id.btn_playagain);
		Intent again = shadowOf(done).getNextStartedActivity();
		assertEquals(Hen_Activity.class.getName(), again.getComponent().getClassName());
		Hen_Activity hen = Robolectric.buildActivity(Hen_Activity.class, again).setup().get();
		// The new round starts with its timer at "00:00".
		assertEquals("00:00", text(hen, R.id.timerValue));
		swipe(hen);
		// egg07 on the first swipe shows that the egg frames restarted too.
		assertEquals(R.drawable.egg07, background(hen, R.id.image_right));
	}

	@Test
	public void backDoesNothingAndStopEndsTheRound() throws Exception {
		ActivityController<Hen_Activity> round = launch();
		Hen_Activity hen = round.get();
		// Set up before the swipe: once the timer runs, the main looper never idles.
		Done_Screen done = Robolectric.buildActivity(Done_Screen.class).setup().get();
		swipe(hen);
		pumpUntil(() -> playing(R.raw.milk) && playing(R.raw.tick));

		// Neither activity finishes on back.
		hen.onBackPressed();
		done.onBackPressed();
		assertFalse(hen.isFinishing());
		assertFalse(done.isFinishing());
		round.pause().stop();
		// Stopping the round stops both the milk and tick sounds.
		assertFalse(playing(R.raw.milk) || playing(R.raw.tick));
		// Leaving removes the timer, so the main looper idles again.
		pumpUntil(() -> shadowOf(Looper.getMainLooper()).isIdle());
		assertTrue(hen.isFinishing());
		// The tracker logs one start at launch and one stop when the round is stopped.
		assertEquals(List.of("activityStart Hen_Activity", "activityStop Hen_Activity"), logs("EasyTracker"));
	}

	@Test
	public void eggFramesCycleAndBasketAndHintStepEveryTwentySwipes() throws Exception {
		int[] frames = {R.drawable.egg01, R.drawable.egg02, R.drawable.egg03, R.drawable.egg04, R.drawable.egg05,
				R.drawable.egg006, R.drawable.egg07};
		int[] baskets = {R.drawable.basket00, R.drawable.basket01, R.drawable.basket02, R.drawable.basket03, R.drawable.basket04};
		int[] hints = {R.drawable.careful, R.drawable.great, R.drawable.excellent, R.drawable.great, R.drawable.almostdone};
		Hen_Activity hen = launch().get();

		for (int count = 1; count < 100; count++) {
			swipe(hen);
			// Swipe 1 shows egg07; from swipe 2 the frames cycle from egg01, so swipe 8 shows
			// egg07 and swipe 9 shows egg01 again.
			assertEquals("swipe " + count, count == 1 ? R.drawable.egg07 : frames[(count - 2) % 7], background(hen, R.id.image_right));
			// count / 20 uses integer division, so swipes 1 to 19 use index 0 and swipes 80 to 99
			// use index 4; for example, swipe 60 expects basket03.
			assertEquals("swipe " + count, baskets[count / 20], background(hen, R.id.image_backet));
			assertEquals("swipe " + count, hints[count / 20], background(hen, R.id.image_touch));
		}
		// After 99 swipes the round is still running.
		assertEquals(View.VISIBLE, visibility(hen, R.id.btn_right));
	}
}
