/*
 * Drives CustomContactListener.beginContact with contacts between bodies built in a real Box2D
 * world, each named through a GameObject in its user data, and reads the flags the listener leaves
 * on both objects.
 */
package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

public class CustomContactListenerTest {

	private final World world;
	private final CustomContactListener listener = new CustomContactListener();

	public CustomContactListenerTest() {
		// Box2D runs in native code, so its natives must load before the World is made.
		GdxNativesLoader.load();
		world = new World(new Vector2(0, -10), true);
	}

	/**
	 * Each call makes a new body and GameObject, so flags never carry over from one pair to the
	 * next.
	 */
	private Fixture part(String name) {
		GameObject obj = new GameObject();
		obj.name = name;
		CircleShape shape = new CircleShape();
		Fixture fixture = world.createBody(new BodyDef()).createFixture(shape, 1);
		// Box2D copies the shape into the fixture, so the shape is freed at once.
		shape.dispose();
		fixture.getBody().setUserData(obj);
		return fixture;
	}

	private static GameObject obj(Fixture fixture) {
		return (GameObject) fixture.getBody().getUserData();
	}

	/** Box2D fixes neither fixture as A or B, so every pair is tried both ways round. */
	private String[] touch(String first, String second) {
		String[] flags = new String[2];
		for (int way = 0; way < 2; way++) {
			Fixture a = part(way == 0 ? first : second), b = part(way == 0 ? second : first);
			// Only the fixture getters are answered here; the native contact address is 0.
			listener.beginContact(new Contact(world, 0) {
				@Override public Fixture getFixtureA() { return a; }
				@Override public Fixture getFixtureB() { return b; }
			});
			GameObject one = obj(way == 0 ? a : b), two = obj(way == 0 ? b : a);
			String seen = flags(one) + "/" + flags(two);
			// Flags read as first name/second name must match both ways round, for example "hit /"
			// for ManHead on ground.
			if (way == 1) assertEquals(flags[0], seen);
			flags[way] = seen;
		}
		return flags;
	}

	private static String flags(GameObject obj) {
		// Each set flag adds its word and a space, so a pair with no flags reads "/".
		return (obj.hit ? "hit " : "") + (obj.collect ? "collect " : "") + (obj.remove ? "remove " : "") + (obj.end ? "end" : "");
	}

	@Test
	public void theHeadOrTheBodyOnTheGroundIsAHit() {
		assertEquals("hit /", touch("ManHead", "ground")[0]);
		assertEquals("hit /", touch("ManBody", "ground")[0]);
		assertEquals("/", touch("BikeBody", "ground")[0]);
	}

	@Test
	public void onlyTheBodyCollectsAnItemAndTheItemIsRemoved() {
		assertEquals("collect /remove ", touch("ManBody", "item")[0]);
		assertEquals("/", touch("ManHead", "item")[0]);
	}

	@Test
	public void theBikeBodyReachingTheEndEndsTheRun() {
		assertEquals("end/", touch("BikeBody", "end")[0]);
		assertEquals("/", touch("BikeWheelLeft", "end")[0]);
	}
}
