/*
 * Plays the shipped levels through GameHarness, each test with preferences in its own temporary
 * folder. One test loads all fifteen levels and checks what each contains. The others ride level
 * one to its result panel and check what the game saves or rebuilds afterwards.
 */
package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef.JointType;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LevelsTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** Opens the level from the level grid, as a player does. */
	private static GameHarness play(GameHarness harness, int level) {
		// menu0 is PLAY, and the level grid names its buttons by zero-based index, so level 1 is
		// actor "0".
		harness.tap(harness.actor("menu0"));
		harness.tap(harness.actor(Integer.toString(level - 1)));
		assertEquals("game", harness.game.status);
		return harness;
	}

	/** Renders until the result panel shows its text, and taps its CLOSE button. */
	private static void rideToResult(GameHarness harness, String result) {
		// Stops once the text shows, after at most 3000 frames; the assert then catches a run that
		// never ends.
		for (int frame = 0; frame < 3000 && !harness.texts().contains(result); frame++) harness.frames(1);
		assertTrue(harness.texts().contains(result));
		// Releases the held touch, so the game no longer sees the screen pressed once the panel
		// closes.
		harness.touched = false;
		harness.tap(harness.game.grpSplash.getChildren().get(1));
	}

	@Test
	public void everyLevelLoadsWithGroundBikeWheelsRiderItemsAndEnd() {
		GameHarness harness = new GameHarness(prefs.getRoot());
		MotorbikeRacing game = harness.game;
		// Set directly, so InitScreen builds each level without going through the menus.
		game.status = "game";
		for (int level = 1; level <= 15; level++) {
			game.level = level;
			game.InitScreen();

			assertTrue(game.masGround.size > 0);
			assertTrue(game.masPoly.size > 0);
			Set<String> names = new HashSet<String>();
			int items = 0;
			for (RubeImage image : game.masRubeImage) {
				names.add(image.name);
				if (image.name.equals("item")) items++;
			}
			assertTrue(names.containsAll(Set.of("BikeBody", "BikeWheelLeft", "BikeWheelRight", "ManBody", "ManHead", "end")));
			assertTrue(items > 0);
			assertEquals(items, game.items);
			assertEquals("BikeBody", ((GameObject) game.bike.getUserData()).name);

			// The contact listener reads every body's user data as a named GameObject.
			Array<Body> bodies = new Array<Body>();
			game.world.getBodies(bodies);
			for (Body body : bodies) assertNotNull(((GameObject) body.getUserData()).name);

			// Both wheels turn on the bike.
			Array<Joint> joints = new Array<Joint>();
			game.world.getJoints(joints);
			int wheels = 0;
			// A wheel counts only when the revolute joint has the bike as body A and a BikeWheel
			// body as body B.
			for (Joint joint : joints)
				if (joint.getType() == JointType.RevoluteJoint && joint.getBodyA() == game.bike
						&& ((GameObject) joint.getBodyB().getUserData()).name.startsWith("BikeWheel")) wheels++;
			assertEquals(2, wheels);
		}
	}

	@Test
	public void holdingRightOnLevelOneReachesWellDoneAndUnlocksLevelTwo() {
		GameHarness harness = play(new GameHarness(prefs.getRoot()), 1);
		// (600, 300) lies in the right half of the 800x480 screen.
		harness.hold(600, 300);

		rideToResult(harness, "WELL DONE!");

		MotorbikeRacing game = harness.game;
		assertEquals("levels", game.status);
		assertEquals(game.items, game.collect);
		assertEquals(Touchable.enabled, harness.actor("1").getTouchable());
		assertEquals(Touchable.disabled, harness.actor("2").getTouchable());
		// At level one each item is worth 10 and each of the three stars 100, so five items would
		// give 350.
		int score = game.items * 10 + 3 * 100;
		assertTrue(harness.texts().contains(Integer.toString(score)));

		// A new harness on the same folder reloads the preferences: level 2 is open, and level 1's
		// stars and score sit in slot 0.
		MotorbikeRacing restarted = new GameHarness(prefs.getRoot()).game;
		assertEquals(2, restarted.levelSaved);
		assertEquals(3, (int) restarted.masStarsLevel.get(0));
		assertEquals(score, (int) restarted.masScoresLevel.get(0));
	}

	@Test
	public void aRunIntoTheGroundHeadFirstEndsInTryAgainAndCloseRestartsTheLevel() {
		GameHarness harness = play(new GameHarness(prefs.getRoot()), 1);
		MotorbikeRacing game = harness.game;
		// Turn the bike and its rider upside down above the ground, and let them fall.
		Vector2 pivot = new Vector2(0, 6);
		for (RubeImage image : game.masRubeImage) {
			Body body = image.body;
			if (body.getType() != BodyType.DynamicBody) continue;
			// Rotating each dynamic body's position by π about (0, 6) and adding π to its angle
			// turns bike and rider over as one piece, so joints keep their relative places; the
			// static ground stays put.
			Vector2 position = new Vector2(body.getPosition()).sub(pivot).rotateRad((float) Math.PI).add(pivot);
			body.setTransform(position, body.getAngle() + (float) Math.PI);
		}
		harness.frames(1);
		Body oldBike = game.bike;
		Texture oldImage = game.masSpatial.first().texture;

		rideToResult(harness, "TRY AGAIN!");

		// Closing a lost run restarts the same level instead of returning to the grid.
		assertEquals("game", game.status);
		assertEquals(1, game.level);
		assertFalse(game.paused);
		assertTrue(oldBike != game.bike);
		// The restart released the run's image textures.
		assertEquals(0, oldImage.getTextureObjectHandle());
		// The new bike comes upright from the level data, not from the flipped one.
		assertEquals(0, game.bike.getAngle(), 0.01f);
	}
}
