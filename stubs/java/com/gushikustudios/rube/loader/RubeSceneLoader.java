// Stand-in for the RUBE loader library, written for this game: it reads the JSON that the RUBE
// editor exports (its gravity, bodies with their damping and their polygon and circle fixtures,
// revolute and weld joints, and images) into a Box2D world.
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeSceneLoader {

	public RubeScene loadScene(FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		// Sleeping is always allowed here; the library's loader takes allowSleep from the file.
		RubeScene scene = new RubeScene(new World(vector(root.get("gravity")), true));
		Array<Body> bodies = new Array<Body>();

		for (JsonValue json = first(root, "body"); json != null; json = json.next) {
			BodyDef def = new BodyDef();
			// RUBE numbers the types 0 static, 1 kinematic, 2 dynamic, in BodyType's order.
			def.type = BodyDef.BodyType.values()[json.getInt("type", 0)];
			def.position.set(vector(json.get("position")));
			def.angle = number(json.get("angle"));
			def.linearDamping = number(json.get("linearDamping"));
			def.angularDamping = number(json.get("angularDamping"));
			// No fixedRotation, bullet, awake or velocity fields are read, though the library's
			// loader applies them.
			Body body = scene.getWorld().createBody(def);

			for (JsonValue fixture = first(json, "fixture"); fixture != null; fixture = fixture.next) {
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = number(fixture.get("density"));
				fixtureDef.friction = number(fixture.get("friction"));
				fixtureDef.restitution = number(fixture.get("restitution"));
				// Collision filter fields are not read, so every fixture keeps Box2D's default
				// filter.
				fixtureDef.isSensor = fixture.getBoolean("sensor", false);
				if (fixture.has("circle")) {
					CircleShape circle = new CircleShape();
					circle.setPosition(vector(fixture.get("circle").get("center")));
					circle.setRadius(number(fixture.get("circle").get("radius")));
					fixtureDef.shape = circle;
				}
				else {
					// Any fixture without a circle is read as a polygon; the library also loads
					// chain fixtures.
					JsonValue vertices = fixture.get("polygon").get("vertices");
					float[] points = new float[vertices.get("x").size * 2];
					int i = 0;
					for (JsonValue x = vertices.get("x").child, y = vertices.get("y").child; x != null; x = x.next, y = y.next) {
						points[i++] = number(x);
						points[i++] = number(y);
					}
					PolygonShape polygon = new PolygonShape();
					polygon.set(points);
					fixtureDef.shape = polygon;
				}
				body.createFixture(fixtureDef);
				fixtureDef.shape.dispose();
			}
			scene.setName(body, json.getString("name", ""));
			bodies.add(body);
		}

		for (JsonValue json = first(root, "joint"); json != null; json = json.next) {
			String type = json.getString("type", "");
			JointDef def;
			if (type.equals("revolute")) {
				RevoluteJointDef revolute = new RevoluteJointDef();
				revolute.localAnchorA.set(vector(json.get("anchorA")));
				revolute.localAnchorB.set(vector(json.get("anchorB")));
				revolute.referenceAngle = number(json.get("refAngle"));
				// Limits and motor settings are not read, unlike the library's revolute joints.
				def = revolute;
			}
			else if (type.equals("weld")) {
				WeldJointDef weld = new WeldJointDef();
				weld.localAnchorA.set(vector(json.get("anchorA")));
				weld.localAnchorB.set(vector(json.get("anchorB")));
				weld.referenceAngle = number(json.get("refAngle"));
				def = weld;
			}
			else throw new IllegalArgumentException("Joint type not supported: " + type);
			def.bodyA = bodies.get(json.getInt("bodyA", 0));
			def.bodyB = bodies.get(json.getInt("bodyB", 0));
			def.collideConnected = json.getBoolean("collideConnected", false);
			scene.getWorld().createJoint(def);
		}

		for (JsonValue json = first(root, "image"); json != null; json = json.next) {
			RubeImage image = new RubeImage();
			image.name = json.getString("name", "");
			image.file = json.getString("file", "");
			int body = json.getInt("body", 0);
			image.body = body < 0 ? null : bodies.get(body);
			image.center = vector(json.get("center"));
			image.angleInRads = number(json.get("angle"));
			// scale is the image's height in world units, aspectScale its width against its height.
			image.height = number(json.get("scale"));
			image.width = image.height * number(json.get("aspectScale"));
			image.flip = json.getBoolean("flip", false);
			JsonValue tint = json.get("colorTint");
			image.color = tint == null ? new Color(Color.WHITE)
					: new Color(tint.getInt(0) / 255f, tint.getInt(1) / 255f, tint.getInt(2) / 255f, tint.getInt(3) / 255f);
			scene.getImages().add(image);
		}
		return scene;
	}

	private static JsonValue first(JsonValue json, String name) {
		JsonValue array = json.get(name);
		return array == null ? null : array.child;
	}

	/** An absent number is 0; one written as a string is the hex of a 32-bit float. */
	private static float number(JsonValue json) {
		if (json == null) return 0;
		return json.isString() ? Float.intBitsToFloat((int) Long.parseLong(json.asString(), 16)) : json.asFloat();
	}

	/** An absent vector, or one written as the number 0, is the zero vector. */
	private static Vector2 vector(JsonValue json) {
		if (json == null || !json.isObject()) return new Vector2();
		return new Vector2(number(json.get("x")), number(json.get("y")));
	}
}
