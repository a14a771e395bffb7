/*
 * Draws one ground polygon, either fixed where it was laid out or carried by a Box2D body, and
 * scales its vertex units down by DRAW_UNITS.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A filled ground shape. InitGround builds its vertices in metres times MotorbikeRacing's sc, so
 * that the ground texture repeats, and this draws them back at metre size for the camera. With a
 * body the shape follows it from the place and angle the body had when the region was built.
 */
public class PolySpatial {

	/**
	 * Vertex units per metre: a vertex at 25 is drawn at 2.5 m.
	 */
	static final float DRAW_UNITS = 10f;

	PolygonRegion region;
	Body body;
	Color color;
	Vector2 start;
	float startAngle;

	public PolySpatial(PolygonRegion region, Color color){
		this(region, null, color);
	}

	public PolySpatial(PolygonRegion region, Body body, Color color){
		this.region = region; this.body = body; this.color = color;

		if (body != null){
			// Copied, because getPosition returns a vector the body reuses.
			start = new Vector2(body.getPosition());
			startAngle = body.getAngle();
		}
	}

	/** The extra turn is in degrees. */
	public void render(PolygonSpriteBatch batch, float turn){
		float x = 0, y = 0, originX = 0, originY = 0, rotation = turn;

		if (body != null){
			// x + originX is the body's current position. With start (2, 1) and the body now at
			// (3, 1), originX is 20 and x is -17, so vertex (20, 10) lands on (3, 1) and the other
			// vertices keep their tenth-scaled offsets, turned about that point.
			originX = start.x * DRAW_UNITS; originY = start.y * DRAW_UNITS;
			x = body.getPosition().x - originX; y = body.getPosition().y - originY;
			// Only the turn since construction is added, converted from Box2D radians to degrees.
			rotation += (body.getAngle() - startAngle) * MathUtils.radiansToDegrees;
		}

		batch.setColor(color);
		batch.draw(region, x, y, originX, originY, region.getRegion().getRegionWidth(), region.getRegion().getRegionHeight(),
				1/DRAW_UNITS, 1/DRAW_UNITS, rotation);
		batch.setColor(Color.WHITE);
	}
}
