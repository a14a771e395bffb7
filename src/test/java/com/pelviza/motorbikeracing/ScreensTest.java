/*
 * Walks the menu screens on a fresh harness that has already rendered one frame. Each test taps a
 * menu button by name, renders a frame, and reads the status and the label texts in stage order.
 */
package com.pelviza.motorbikeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScreensTest {

	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private GameHarness harness;

	@Before
	public void start() {
		harness = new GameHarness(prefs.getRoot());
		harness.frames(1);
	}

	private void openMenuItem(int item) {
		// Menu buttons are menu0 to menu3, in the order PLAY, SCORES, HELP, CREDITS.
		harness.tap(harness.actor("menu" + item));
		harness.frames(1);
	}

	@Test
	public void theMenuShowsTheTitleAndItsFourButtons() {
		assertEquals("menu", harness.game.status);
		// The title is the menu's first control, and its drawable's texture must be imgTitle
		// itself.
		Image title = (Image) harness.game.grpCtrl.getChildren().first();
		assertSame(harness.game.imgTitle, ((TextureRegionDrawable) title.getDrawable()).getRegion().getTexture());
		assertEquals(List.of("PLAY", "SCORES", "HELP", "CREDITS"), harness.texts());
	}

	@Test
	public void playOpensTheLevelGridWithOnlyLevelOneOpen() {
		openMenuItem(0);

		assertEquals("levels", harness.game.status);
		for (int n = 0; n < 15; n++)
			assertEquals(n == 0 ? Touchable.enabled : Touchable.disabled, harness.actor(Integer.toString(n)).getTouchable());
		// Only the open level shows its number and its score.
		assertEquals(List.of("1", "0"), harness.texts());
	}

	@Test
	public void scoresShowsTheTenRowsOfTheTable() {
		openMenuItem(1);

		assertEquals("scores", harness.game.status);
		List<String> texts = harness.texts();
		// Four labels per row, for rank, name, score and time, all showing defaults on a new
		// table.
		assertEquals(40, texts.size());
		for (int row = 0; row < 10; row++)
			assertEquals(List.of((row + 1) + ".", "Player", "0", "00:00:00"), texts.subList(row * 4, row * 4 + 4));
	}

	@Test
	public void helpShowsItsLines() {
		openMenuItem(2);

		assertEquals("help", harness.game.status);
		assertEquals(List.of("Ride a motorbike.", "Collect a stars.", "Do not hit your head."), harness.texts());
	}

	@Test
	public void creditsShowsItsLines() {
		openMenuItem(3);

		assertEquals("credits", harness.game.status);
		assertEquals(List.of("Ivan Petrov (c) 2015", "www.studio.example"), harness.texts());
	}

	@Test
	public void theMenuButtonBringsBackTheMenu() {
		openMenuItem(1);

		// The menu button is the last control each screen adds.
		harness.tap(harness.game.grpCtrl.getChildren().peek());
		// One frame after the tap before reading the new screen, as openMenuItem does.
		harness.frames(1);

		assertEquals("menu", harness.game.status);
		assertTrue(harness.texts().contains("PLAY"));
	}
}
