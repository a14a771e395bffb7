// Stand-in for the RUBE loader library's image, written for this game: one image of a scene, with
// its size in world units and its centre (body-local when it has a body, else in the world).
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class RubeImage {

	public String name;
	public String file;
	public Body body;
	public boolean flip;
	public Color color;
	public float width, height;
	public Vector2 center;
	public float angleInRads;
}
