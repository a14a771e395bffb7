/*
 * Tests the rules beneath the screens, each on a fresh harness and preferences folder. play jumps
 * straight into a level and renders one frame. Tests then set fields such as items, collect, speed
 * or the clock, and call UpdateWorld, SaveScores, LoadInfo or InitSoundBike directly.
 */
package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private GameHarness harness;
	private MotorbikeRacing game;

	@Before
	public void start() {
		harness = new GameHarness(prefs.getRoot());
		game = harness.game;
	}

	private void play(int level) {
		game.level = level;
		game.status = "game";
		game.InitScreen();
		harness.frames(1);
	}

	private Body body(String name) {
		for (RubeImage image : game.masRubeImage) if (image.name.equals(name)) return image.body;
		return null;
	}

	private List<Integer> scores() {
		List<Integer> scores = new ArrayList<Integer>();
		for (GameObject row : game.masScores) scores.add(row.score);
		return scores;
	}

	@Test
	public void anItemTheRiderTouchesAddsLevelTimesTenPointsAndGoes() {
		play(3);
		Body item = body("item");
		// Moves the item onto the rider's body, so the two overlap in the next step.
		item.setTransform(body("ManBody").getPosition(), 0);
		int images = game.masRubeImage.size;
		int index = 0;
		while (game.masRubeImage.get(index).body != item) index++;
		// The image right after the item, so the item must not be the last; its user data shows
		// whether syncing still reaches that image.
		GameObject next = (GameObject) game.masRubeImage.get(index + 1).body.getUserData();

		// The moved item's contact is found at the end of one step and reported in the next.
		game.UpdateWorld();
		// Set before the step that removes the item: had removal skipped the next image, x would
		// stay -1.
		next.x = -1;
		game.UpdateWorld();

		assertEquals(1, game.collect);
		// At level 3 an item is worth 3 × 10 = 30.
		assertEquals(30, game.scoreLevel);
		assertEquals(images - 1, game.masRubeImage.size);
		assertEquals(images - 1, game.masSpatial.size);
		for (SimpleSpatial spatial : game.masSpatial) assertNotSame(item, spatial.body);
		// The image after the item is still synced in the frame that removes the item.
		assertNotEquals(-1, next.x, 0);
		assertTrue(harness.played.contains(game.SoundCollect));
	}

	@Test
	public void finishingGivesStarsByQuartersOfTheItemsCollected() {
		play(2);
		// score totals the level scores, here 500 from level 1 plus level 2's.
		game.masScoresLevel.set(0, 500);
		// items, collected, stars
		int[][] cases = {{8, 2, 0}, {8, 3, 1}, {8, 4, 1}, {8, 5, 2}, {8, 6, 2}, {8, 7, 3}, {8, 8, 3}, {0, 0, 0}};
		for (int[] c : cases) {
			game.items = c[0]; game.collect = c[1]; game.scoreLevel = 0;
			((GameObject) game.bike.getUserData()).end = true;

			game.UpdateWorld();

			assertEquals(c[2], game.stars);
			// At level 2 the finish adds 200 per star, with scoreLevel reset first; the result is
			// stored in slot 1, the level minus one.
			assertEquals(2 * c[2] * 100, game.scoreLevel);
			assertEquals(game.scoreLevel, (int) game.masScoresLevel.get(1));
			assertEquals(c[2], (int) game.masStarsLevel.get(1));
			assertEquals(500 + game.scoreLevel, game.score);
			assertEquals("win", game.gameResult);
		}
	}

	@Test
	public void aScoreEntersTheTopTenOnceAtTheFirstRowItBeats() {
		game.masScores.get(0).score = 500;
		game.masScores.get(1).score = 300;
		game.GameTime = "00:01:02";

		game.score = 400;
		// 400 beats the 300 row, so it goes in at index 1 and the rows below shift down, keeping
		// their own times.
		game.SaveScores();
		// A run that leaves the total as it was enters nothing.
		game.SaveScores();
		game.score = 0;
		game.SaveScores();

		List<Integer> expected = List.of(500, 400, 300, 0, 0, 0, 0, 0, 0, 0);
		assertEquals(expected, scores());
		assertEquals("00:01:02", game.masScores.get(1).textTime);

		game = new GameHarness(prefs.getRoot()).game;
		assertEquals(expected, scores());
		assertEquals("00:01:02", game.masScores.get(1).textTime);
		assertEquals("00:00:00", game.masScores.get(2).textTime);
	}

	@Test
	public void savedProgressReadsWithinTheLevelsAndOnlyRises() {
		// Out-of-range saved levels, 0, 16 and -3, all read as 1.
		for (int saved : new int[] {0, 16, -3}) {
			game.prefs.putInteger("level", saved);
			game.LoadInfo();
			assertEquals(1, game.levelSaved);
		}

		game.prefs.putInteger("level", 5);
		game.LoadInfo();
		assertEquals(5, game.levelSaved);

		game.level = 3;
		// Level 3 is below the stored 5, so the saved value stays.
		game.SaveInfo();
		assertEquals(5, game.prefs.getInteger("level"));

		game.status = "levels";
		game.InitScreen();
		// With 5 open, grid actors 0 to 4 are enabled; actor 5, which is level 6, is not.
		assertEquals(Touchable.enabled, harness.actor("4").getTouchable());
		assertEquals(Touchable.disabled, harness.actor("5").getTouchable());
	}

	@Test
	public void pauseStopsTheClockAndTheWorldAndTheSoundButton() {
		play(1);
		harness.hold(600, 300);
		harness.frames(90);
		harness.tap(game.btnPause);
		assertTrue(game.paused);
		Vector2 position = new Vector2(game.bike.getPosition());
		String time = game.GameTime;

		// Frames while paused must move neither the bike nor the clock, and the sound button does
		// nothing while paused.
		harness.frames(120);
		harness.tap(game.btnSound);

		assertEquals(position, game.bike.getPosition());
		assertEquals(time, game.GameTime);
		assertTrue(game.soundPlay);

		harness.tap(game.btnPause);
		harness.frames(30);
		assertNotEquals(position, game.bike.getPosition());
		harness.tap(game.btnSound);
		assertFalse(game.soundPlay);

		// A run's end holds the pause until its splash is closed, and leaving for the menu first
		// leaves no splash to the next run.
		game.EndGame("lose");
		harness.tap(game.btnPause);
		assertTrue(game.paused);
		game.ExitToMenu();
		play(1);
		harness.tap(game.btnPause);
		harness.frames(61);
		assertFalse(game.paused);
	}

	@Test
	public void theClockShowsHoursMinutesAndSeconds() {
		play(1);
		game.countMin = 59; game.countSec = 59;

		// 61 frames of 1/60 s pass a full second, so 59:59 rolls over into the first hour.
		harness.frames(61);

		assertEquals("01:00:00", game.GameTime);
	}

	@Test
	public void backReturnsToTheMenuFromEveryOtherScreen() {
		for (String screen : new String[] {"levels", "scores", "help", "credits", "game"}) {
			game.status = screen;
			game.InitScreen();

			game.keyDown(Input.Keys.BACK);

			assertEquals("menu", game.status);
		}
	}

	@Test
	public void plusAndMinusStepTheLevelWithinOneToFifteen() {
		play(14);
		harness.keys.add(Input.Keys.PLUS);
		// PLUS held for two frames stops at 15; MINUS from 2 stops at 1.
		harness.frames(2);
		assertEquals(15, game.level);

		harness.keys.clear();
		play(2);
		harness.keys.add(Input.Keys.MINUS);
		harness.frames(2);
		assertEquals(1, game.level);
	}

	@Test
	public void oTurnsThePhysicsDebugViewOnAndOff() {
		play(1);
		harness.keys.add(Input.Keys.O);

		// O is read each frame, so holding it turns the view on in one frame and off in the next.
		harness.frames(1);
		assertTrue(game.drawDebug);
		harness.frames(1);
		assertFalse(game.drawDebug);
	}

	@Test
	public void theEngineClipFollowsTheSpeedEveryHundredOrSoFramesAndIsSilentWithSoundOff() {
		play(1);
		game.countSoundBike = 0;
		harness.played.clear();
		// With the counter at 0, the engine clip plays within 102 frames.
		harness.frames(102);
		assertTrue(harness.played.contains(game.SoundBike1));

		game.speed = 3;
		game.InitSoundBike();
		assertSame(game.SoundBike2, game.SoundBike);
		assertTrue(harness.played.contains(game.SoundBike2));

		game.speed = 2.9f;
		game.soundPlay = false;
		harness.played.clear();
		game.InitSoundBike();
		assertTrue(harness.played.isEmpty());
		assertSame(game.SoundBike2, game.SoundBike);
	}

	@Test
	public void theCloseLayerJumpsAThirdOfItsWidthOnceHalfOfItHasScrolledOff() {
		play(1);
		float width = game.imgClose.getWidth();

		game.imgClose.setX(-width / 2 + 20);
		game.UpdateWorld();
		// With less than half scrolled off, the layer only moves on, by under a pixel.
		assertTrue(game.imgClose.getX() < -width / 2 + 21);

		game.imgClose.setX(-width / 2 - 20);
		game.UpdateWorld();
		// Past half, it jumps right by a third: with width 1200 it goes from -620 to above -221.
		assertTrue(game.imgClose.getX() > -width / 2 - 21 + width / 3);
	}
}
