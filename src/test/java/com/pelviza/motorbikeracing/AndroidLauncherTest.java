/*
 * Runs AndroidLauncher under Robolectric. Each test creates the activity through one controller
 * and lets queued main-looper work run with idle. Where ads are involved, the test swaps the
 * banner or the interstitial for a subclass that records its calls. The tests cover the window and
 * layout, banner visibility and lifecycle, interstitial loading, the back key, opening a link and
 * reading assets through Gdx.files.
 */
package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	/**
	 * JUnit builds a new test instance for each test, so each test drives its own activity.
	 */
	private final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);

	/**
	 * Runs everything posted to the main looper; the banner joins the layout only after this, as
	 * the child counts around the first idle show.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onCreateShowsTheGameFullScreenAndTheBannerBelowItOnceLoaded() throws Exception {
		AndroidLauncher activity = controller.create().get();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Before any idle, the game view is the only child.
		assertEquals(1, activity.layout.getChildCount());
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), activity.layout.getChildAt(0));

		idle();
		assertEquals(2, activity.layout.getChildCount());
		assertSame(activity.adMob, activity.layout.getChildAt(1));
		int[] rules = ((RelativeLayout.LayoutParams) activity.adMob.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		// The game asks its handler for an interstitial when a run ends: that handler is the activity.
		CountingInterstitial inter = countInterstitials(activity, true);
		((MotorbikeRacing) activity.getApplicationListener()).EndGame("lose");
		idle();
		assertEquals(1, inter.shown);
	}

	@Test
	public void showAdsHidesAndShowsTheBanner() {
		AndroidLauncher activity = controller.create().get();
		idle();

		activity.showAds(false);
		idle();
		assertEquals(View.GONE, activity.adMob.getVisibility());

		activity.showAds(true);
		idle();
		assertEquals(View.VISIBLE, activity.adMob.getVisibility());
	}

	@Test
	public void showInterShowsOnlyALoadedInterstitialAndAlwaysLoadsAnother() throws Exception {
		AndroidLauncher activity = controller.create().get();
		idle();

		// Swapped in after create, so its counts cover only calls made from here on.
		CountingInterstitial inter = countInterstitials(activity, true);
		activity.showInter();
		idle();
		assertEquals(1, inter.shown);
		// A loaded ad is shown, and a new one is requested straight after.
		assertEquals(1, inter.loads);

		// With no ad loaded nothing is shown, but a load is still requested.
		inter.ready = false;
		activity.showInter();
		idle();
		assertEquals(1, inter.shown);
		assertEquals(2, inter.loads);
	}

	@Test
	public void theBannerPausesResumesAndIsDestroyedWithTheActivity() {
		AndroidLauncher activity = controller.create().start().resume().get();
		List<String> calls = new ArrayList<String>();
		// Replaced once the activity is resumed, so only calls caused by the sequence below are
		// recorded.
		activity.adMob = new AdView(activity) {
			@Override public void pause() { calls.add("pause"); }
			@Override public void resume() { calls.add("resume"); }
			@Override public void destroy() { calls.add("destroy"); }
		};

		controller.pause().resume().pause().stop().destroy();

		// stop adds no call; the activity's pause, resume and destroy each reach the banner once,
		// in order.
		assertEquals(List.of("pause", "resume", "pause", "destroy"), calls);
	}

	@Test
	public void backFinishesTheActivity() {
		AndroidLauncher activity = controller.create().get();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void openUrlStartsAViewIntentForTheUrl() {
		AndroidLauncher activity = controller.create().get();

		activity.openURL("https://www.studio.example/");

		// Robolectric records started activities instead of launching them; this takes the next
		// one recorded.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://www.studio.example/"), intent.getData());
	}

	@Test
	public void theGameAssetsAreReadableThroughGdxFiles() {
		controller.create();

		assertTrue(Gdx.files.internal("data/levels/level1.json").readString().contains("BikeBody"));
	}

	/**
	 * The activity's inter field is set by reflection and made accessible first, since the test
	 * cannot assign it as it does adMob.
	 */
	private static CountingInterstitial countInterstitials(AndroidLauncher activity, boolean ready) throws Exception {
		CountingInterstitial inter = new CountingInterstitial(activity);
		inter.ready = ready;
		Field field = AndroidLauncher.class.getDeclaredField("inter");
		field.setAccessible(true);
		field.set(activity, inter);
		return inter;
	}

	/**
	 * Counts show and load calls, and answers isLoaded from ready.
	 */
	static class CountingInterstitial extends InterstitialAd {
		int shown, loads;
		boolean ready;

		CountingInterstitial(Context context) {
			super(context);
		}

		@Override public boolean isLoaded() { return ready; }
		@Override public void show() { shown++; }
		@Override public void loadAd(AdRequest request) { loads++; }
	}
}
