/*
 * Tests make one harness per game. The constructor fills every Gdx static with a proxy whose
 * answers read the harness's own fields, then creates the game. After that, frames, tap and hold
 * drive the game, while actor and texts read its stage. The Gdx statics are global, so a newer
 * harness takes them over from an older one.
 */
package com.pelviza.motorbikeracing;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * Runs MotorbikeRacing as a libGDX backend does (create, then render once a frame, with touches
 * and keys through its InputProcessor), off any display: the GL answers every call as a driver that
 * compiles each shader, the screen is 800x480 unless told, sounds record their plays and the
 * preferences live in the given folder.
 */
class GameHarness {

	final MotorbikeRacing game = new MotorbikeRacing(null);
	final Set<Integer> keys = new HashSet<Integer>();
	/**
	 * Every play call on any sound, in order, with repeats included.
	 */
	final List<Sound> played = new ArrayList<Sound>();
	/**
	 * Read live by the Input proxy, so a change shows on its next call.
	 */
	int mouseX, mouseY;
	boolean touched, justTouched;

	GameHarness(File prefsDir) {
		this(prefsDir, 800, 480);
	}

	GameHarness(File prefsDir, int width, int height) {
		GdxNativesLoader.load();
		Gdx.files = new Lwjgl3Files();
		// Writes 1 into the status buffer for compile and link queries, and returns 1 from every
		// glCreate and glGen call, so shaders and programs pass and get non-zero handles. Other
		// calls answer null, which stub turns into zero or false.
		Gdx.gl = Gdx.gl20 = stub(GL20.class, (proxy, method, args) -> {
			String name = method.getName();
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
				((IntBuffer) args[2]).put(0, 1);
			return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : null;
		});
		Gdx.graphics = stub(Graphics.class, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getWidth": case "getBackBufferWidth": return width;
				case "getHeight": case "getBackBufferHeight": return height;
				case "getGL20": return Gdx.gl20;
				case "getDeltaTime": return 1 / 60f;
				default: return null;
			}
		});
		Gdx.input = stub(Input.class, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getX": return mouseX;
				case "getY": return mouseY;
				case "isTouched": return touched;
				case "justTouched": return justTouched;
				case "isKeyPressed": return keys.contains(args[0]);
				default: return null;
			}
		});
		// Each new sound is its own proxy, told apart by identity, and any play on it is logged.
		Gdx.audio = stub(Audio.class, (proxy, method, args) -> stub(Sound.class, (sound, call, soundArgs) -> {
			if (call.getName().equals("play")) played.add((Sound) sound);
			return null;
		}));
		Gdx.app = stub(Application.class, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getInput": return Gdx.input;
				case "getType": return Application.ApplicationType.HeadlessDesktop;
				// Each preferences name is a file of that name in prefsDir, so a harness on the
				// same folder reads what an earlier one saved.
				case "getPreferences": return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(prefsDir, (String) args[0]), FileType.Absolute));
				default: return null;
			}
		});
		game.android = false;
		game.create();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.render();
			// justTouched lasts one frame, as a backend reports it, while touched stays until a
			// test clears it.
			justTouched = false;
		}
	}

	/** A tap on the middle of the actor, in screen coordinates, as the backend hands it on. */
	void tap(Actor actor) {
		int x = (int) (actor.getX() + actor.getWidth() / 2);
		// Stage y grows upward and screen y downward, so y is flipped by H: an actor centred at
		// stage y 100 with H 480 is tapped at 380.
		int y = game.H - (int) (actor.getY() + actor.getHeight() / 2);
		game.touchDown(x, y, 0, 0);
		game.touchUp(x, y, 0, 0);
	}

	void hold(int x, int y) {
		mouseX = x; mouseY = y;
		touched = true; justTouched = true;
	}

	Actor actor(String name) {
		// findActor searches the whole tree by name and gives null when no actor matches.
		return game.stage.getRoot().findActor(name);
	}

	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(game.stage.getRoot(), texts);
		return texts;
	}

	/**
	 * Depth first in child order, so texts come back in the order the screen added its labels.
	 */
	private static void collect(Group group, List<String> texts) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
			if (actor instanceof Group) collect((Group) actor, texts);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T stub(Class<T> type, InvocationHandler answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			Object value = answer.invoke(proxy, method, args);
			Class<?> result = method.getReturnType();
			if (value != null || !result.isPrimitive() || result == void.class) return value;
			return result == boolean.class ? (Object) false : result == float.class ? (Object) 0f : result == long.class ? (Object) 0L : result == double.class ? (Object) 0d : (Object) 0;
		});
	}
}
