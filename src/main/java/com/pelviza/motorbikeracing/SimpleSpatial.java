/*
 * Draws one texture centred on a world point or a body-local point, turned by its own angle, the
 * given turn and any body rotation.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * One image of a level, drawn in metres: centred on center, body-local when a body is given and
 * in the world otherwise, turned by its own angle plus the body's, tinted and mirrored when flip is
 * set.
 */
public class SimpleSpatial {

	Texture texture;
	boolean flip;
	Body body;
	Color color;
	Vector2 size;
	Vector2 center;
	float angle;

	public SimpleSpatial(Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 center, float angle){
		this.texture = texture; this.flip = flip; this.body = body;
		this.color = color; this.size = size; this.center = center; this.angle = angle;
	}

	/** The extra turn is in degrees. */
	public void render(SpriteBatch batch, float turn){
		float x = center.x, y = center.y, rotation = angle + turn;

		if (body != null){
			// Maps the local centre through the body's current position and rotation, so the image
			// follows the body.
			Vector2 pos = body.getWorldPoint(center);
			x = pos.x; y = pos.y; rotation += body.getAngle() * MathUtils.radiansToDegrees;
		}

		batch.setColor(color);
		// Placing the corner half a size back and using half the size as origin centres the image
		// on (x, y) and turns it about its middle; the whole texture is drawn, flipped only along
		// x.
		batch.draw(texture, x - size.x/2, y - size.y/2, size.x/2, size.y/2, size.x, size.y, 1, 1, rotation,
				0, 0, texture.getWidth(), texture.getHeight(), flip, false);
		batch.setColor(Color.WHITE);
	}
}
