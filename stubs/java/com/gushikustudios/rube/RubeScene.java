// Stand-in for the RUBE loader library's scene, written for this game: the world that
// RubeSceneLoader builds, its named items and its images.
package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeScene {

	private final World world;
	private final Array<Object> items = new Array<Object>();
	private final Array<String> names = new Array<String>();
	private final Array<RubeImage> images = new Array<RubeImage>();

	public RubeScene(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public void setName(Object item, String name) {
		items.add(item);
		names.add(name);
	}

	/** The items of the given type that carry the given name, in the scene's order. */
	public <T> Array<T> getNamed(Class<T> type, String name) {
		Array<T> named = new Array<T>();
		for (int i = 0; i < items.size; i++)
			if (type.isInstance(items.get(i)) && names.get(i).equals(name)) named.add(type.cast(items.get(i)));
		return named;
	}

	public Array<RubeImage> getImages() {
		return images;
	}
}
