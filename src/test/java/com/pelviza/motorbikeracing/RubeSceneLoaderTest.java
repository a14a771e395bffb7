package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointDef.JointType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RubeSceneLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RubeScene load(String json) throws Exception {
		GdxNativesLoader.load();
		FileHandle file = new FileHandle(folder.newFile());
		file.writeString(json, false);
		return new RubeSceneLoader().loadScene(file);
	}

	@Test
	public void aSceneLoadsItsWorldBodiesFixturesJointsAndImages() throws Exception {
		RubeScene scene = load("{\"gravity\":{\"x\":0,\"y\":\"C1200000\"},\"body\":["
				+ "{\"name\":\"ground\",\"fixture\":[{\"friction\":0.9,\"polygon\":{\"vertices\":{\"x\":[-5,5,5,-5],\"y\":[-1,-1,0,0]}}}]},"
				+ "{\"name\":\"wheel\",\"type\":2,\"position\":{\"x\":1,\"y\":2},\"angle\":0.5,\"linearDamping\":0.8,\"fixture\":["
				+ "{\"density\":2,\"restitution\":0.3,\"circle\":{\"center\":0,\"radius\":1.5}},{\"sensor\":true,\"circle\":{\"center\":{\"x\":1,\"y\":0},\"radius\":0.5}}]},"
				+ "{\"name\":\"ground\",\"type\":1}],"
				+ "\"joint\":[{\"type\":\"revolute\",\"bodyA\":0,\"bodyB\":1,\"anchorA\":{\"x\":1,\"y\":2},\"anchorB\":0}],"
				+ "\"image\":[{\"name\":\"Wheel\",\"file\":\"../images/bikeWheel.png\",\"body\":1,\"center\":{\"x\":0.5,\"y\":0},\"angle\":0.25,"
				+ "\"scale\":3,\"aspectScale\":2,\"flip\":true,\"colorTint\":[255,0,0,255]},{\"name\":\"sign\",\"file\":\"../images/item.png\",\"body\":-1,\"scale\":1,\"aspectScale\":1}]}");

		World world = scene.getWorld();
		assertEquals(new Vector2(0, -10), world.getGravity());
		assertEquals(3, world.getBodyCount());

		Array<Body> grounds = scene.getNamed(Body.class, "ground");
		assertEquals(2, grounds.size);
		assertEquals(BodyType.StaticBody, grounds.get(0).getType());
		assertEquals(BodyType.KinematicBody, grounds.get(1).getType());
		Fixture groundFixture = grounds.get(0).getFixtureList().first();
		assertEquals(4, ((PolygonShape) groundFixture.getShape()).getVertexCount());
		assertEquals(0.9f, groundFixture.getFriction(), 1e-6f);

		Body wheel = scene.getNamed(Body.class, "wheel").first();
		assertEquals(BodyType.DynamicBody, wheel.getType());
		assertEquals(new Vector2(1, 2), wheel.getPosition());
		assertEquals(0.5f, wheel.getAngle(), 1e-6f);
		assertEquals(0.8f, wheel.getLinearDamping(), 1e-6f);
		Fixture tyre = wheel.getFixtureList().get(0), hub = wheel.getFixtureList().get(1);
		assertEquals(1.5f, tyre.getShape().getRadius(), 1e-6f);
		assertEquals(2f, tyre.getDensity(), 1e-6f);
		assertEquals(0.3f, tyre.getRestitution(), 1e-6f);
		assertEquals(false, tyre.isSensor());
		assertEquals(true, hub.isSensor());
		assertEquals(new Vector2(1, 0), ((CircleShape) hub.getShape()).getPosition());

		assertEquals(1, world.getJointCount());
		Array<com.badlogic.gdx.physics.box2d.Joint> joints = new Array<com.badlogic.gdx.physics.box2d.Joint>();
		world.getJoints(joints);
		RevoluteJoint joint = (RevoluteJoint) joints.first();
		assertEquals(JointType.RevoluteJoint, joint.getType());
		assertSame(grounds.get(0), joint.getBodyA());
		assertSame(wheel, joint.getBodyB());
		assertEquals(new Vector2(1, 2), joint.getAnchorA());

		RubeImage image = scene.getImages().get(0);
		assertEquals("Wheel", image.name);
		assertEquals("../images/bikeWheel.png", image.file);
		assertSame(wheel, image.body);
		assertEquals(new Vector2(0.5f, 0), image.center);
		assertEquals(0.25f, image.angleInRads, 1e-6f);
		assertEquals(3f, image.height, 1e-6f);
		assertEquals(6f, image.width, 1e-6f);
		assertTrue(image.flip);
		assertEquals(Color.RED, image.color);
		RubeImage sign = scene.getImages().get(1);
		assertNull(sign.body);
		assertEquals(Color.WHITE, sign.color);
	}
}
