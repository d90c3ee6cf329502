/*
 * Robolectric tests drive MainActivity as the launcher starts it and check several behaviours: its
 * WebView setup, how link taps are routed, its two-item menu, and how the activity lifecycle
 * affects its media player. Each test gets a freshly set-up activity from the @Before method. Link
 * taps go through click, which calls the WebView's client directly. Stream preparation finishes
 * asynchronously, so tests poll with waitFor, which idles the main looper between checks so that
 * posted work such as dismissing the progress dialog can run.
 */
package br.com.obvirex.gazetaam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * ShadowMediaPlayer looks up registered media info by this URL's data source, so tests that
	 * need a successful prepare register info for it first.
	 */
	private static final String STREAM = "rtsp://radio.example/live";

	private Intent launch;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startFromLauncher() {
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.obvirex.gazetaam");
		// setup() takes the activity through create, start and resume, so every test starts with a
		// visible, resumed activity.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	/**
	 * Returns true when the client overrides the load and the app handles the link itself, and
	 * false when the WebView would navigate to it.
	 */
	private boolean click(String url) {
		return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
	}

	/**
	 * Polls up to 100 times with 50 ms sleeps, about five seconds in all, and idles the main
	 * looper on each round; if the condition is still false afterwards, the final assert fails the
	 * test.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void startsOnTheStationPageWithoutActionBar() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertFalse(activity.getActionBar().isShowing());
		assertSame(activity.webView, shadowOf(activity).getContentView());
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		assertEquals("http://radio.example/_mobile/index.php", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void streamLinkPlaysPausesAndResumesInTheApp() throws InterruptedException {
		// MediaInfo(600000, 0) gives a 600000 ms duration and no preparation delay, so the
		// shadow's prepare succeeds at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new MediaInfo(600000, 0));

		assertTrue(click(STREAM));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// Playing is checked only after waiting, since the tap returns before preparation
		// completes.
		waitFor(activity.mediaPlayer::isPlaying);
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(activity.mediaPlayer).getDataSource());
		waitFor(() -> !dialog.isShowing());

		// With the stream already playing, each further tap toggles the player: first to paused,
		// then back to started.
		assertTrue(click(STREAM));
		assertEquals(State.PAUSED, shadowOf(activity.mediaPlayer).getState());
		assertTrue(click(STREAM));
		assertEquals(State.STARTED, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void streamThatFailsToPrepareLeavesNoDialogAndCanBeTriedAgain() throws InterruptedException {
		// No media info is known for the stream, so it fails as an offline station does. Below
		// API 18 a second tap stops and a third tries again.
		int sdk = Build.VERSION.SDK_INT;
		// Forces SDK level 17 so the activity takes its below-API-18 path; the finally block
		// restores the shared static field so that the rest of this test and later tests see the
		// real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR1);
		try {
			assertTrue(click(STREAM));
			Dialog belowApi18 = ShadowDialog.getLatestDialog();
			waitFor(() -> !belowApi18.isShowing());
			// Its return value is not checked; this second tap only has to stop the failed stream.
			click(STREAM);
			assertTrue(click(STREAM));
			Dialog again = ShadowDialog.getLatestDialog();
			// A new dialog instance shows that the third tap started a fresh prepare.
			assertTrue(again != belowApi18);
			waitFor(() -> !again.isShowing());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		// Back at the real SDK level, one tap after a failure is enough to prepare again.
		assertTrue(click(STREAM));
		Dialog fromApi18 = ShadowDialog.getLatestDialog();
		assertTrue(fromApi18.isShowing());
		waitFor(() -> !fromApi18.isShowing());

		// A failed prepare leaves the player in the error state, where setDataSource is refused.
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		shadowOf(activity.mediaPlayer).setState(State.ERROR);
		// Registering the info only now makes this retry succeed where the earlier ones failed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new MediaInfo(600000, 0));
		assertTrue(click(STREAM));
		// Asked while still in the error state, the emulating player marks itself failed again and
		// can undo the worker's reset, so the test asks only once the worker is done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void socialLinksOpenOutsideAndOtherPagesStayInside() {
		for (String url : new String[] { "https://www.facebook.com/exampleradio",
				"https://twitter.com/exampleradio", "http://www.youtube.com/user/ExampleRadio" }) {
			assertTrue(click(url));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(url, started.getDataString());
		}
		// A Facebook URL other than the station's page is not taken out of the app, so click
		// returns false and no activity is started.
		assertFalse(click("https://www.facebook.com/another"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuCallsTheStationOrLeaves() {
		Menu menu = new PopupMenu(activity, activity.webView).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());

		activity.onOptionsItemSelected(menu.findItem(R.id.iligar));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL places the call directly instead of opening the dialer.
		assertEquals("tel:5550100000", call.getDataString());
		assertFalse(activity.isFinishing());

		activity.onOptionsItemSelected(menu.findItem(R.id.iSair));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingPausesTheStreamAndResetsThePage() throws InterruptedException {
		// Leaving before anything played leaves the next tap to prepare the stream.
		controller.pause().resume();
		assertTrue(click(STREAM));
		Dialog preparing = ShadowDialog.getLatestDialog();
		waitFor(() -> !preparing.isShowing());

		// Setting STARTED directly gives pause a playing player without a real prepare.
		shadowOf(activity.mediaPlayer).setState(State.STARTED);
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(activity.mediaPlayer).getState());
		// On pause, the activity also loads a javascript: URL that removes the 'pause' class from
		// the page's play link.
		assertEquals("javascript:jQuery(document).ready(function($){$('.mobilePlay a').removeClass('pause')})",
				shadowOf(activity.webView).getLastLoadedUrl());

		// Coming back, a tap resumes the paused stream.
		controller.resume();
		assertTrue(click(STREAM));
		assertEquals(State.STARTED, shadowOf(activity.mediaPlayer).getState());

		// Destroying the activity releases the player, which leaves it in the END state.
		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(activity.mediaPlayer).getState());
	}
}
