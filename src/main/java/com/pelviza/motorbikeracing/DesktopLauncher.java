/*
 * Builds the window settings, creates the game with a null handler and its android flag cleared,
 * and hands both to the LWJGL3 backend.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop entry point on libGDX's LWJGL3 backend. There is no ad service here, so the game runs
 * with its android switch off. The window is a phone's landscape screen, and frames are capped at
 * 60 a second, since UpdateWorld steps the physics a fixed 0.03 s per frame.
 */
public class DesktopLauncher {

	public static void main(String[] args){
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Motorbike Racing");
		config.setWindowedMode(1920, 1080);
		config.setForegroundFPS(60);

		MotorbikeRacing game = new MotorbikeRacing(null);
		// Cleared before the next line, whose constructor runs the whole game loop and returns
		// only once the window closes.
		game.android = false;
		new Lwjgl3Application(game, config);
	}
}
