/*
 * Launches the MIDlet and checks the first screens: the splash shown before the board, pausing and
 * destroying during the splash, and the deal made by the Start key. The first two tests call
 * Phone.launch directly, so the splash can be seen before new Phone() waits for the board.
 */
package com.obvora.solitaire;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.obvora.solitaire.text.SolitaireApp;

/** The start, the board and the deal. */
public class StartTest {

	@Test
	public void splashGivesWayToBoardWithEveryCardFaceDown() throws Exception {
		long started = System.currentTimeMillis();
		Phone.launch();
		Object canvas;
		// Polls until a screen is current, which is the splash while loading runs.
		while ((canvas = Display.getDisplay(SolitaireApp.launcher).getCurrent()) == null)
			Thread.sleep(10);
		assertTrue(Phone.get(canvas, "currentScreen") instanceof SplashScreen);
		Phone phone = new Phone();
		// At least 1.5 seconds pass from launch until the board shows.
		assertTrue(System.currentTimeMillis() - started >= 1500);
		assertEquals("Start", phone.softLabel(Phone.LEFT_SOFT));
		assertEquals("Menu", phone.softLabel(Phone.RIGHT_SOFT));
		assertEquals(GameModel.GAME_IDLE, phone.model.getState());
		assertEquals(24, phone.pile(0).length);
		// Before Start nothing is face up: pile 13 + i holds i + 1 face-down cards, 28 in all,
		// which with the 24 in the stock makes 52.
		for (int i = 0; i < 7; i++) {
			assertEquals(0, phone.pile(6 + i).length);
			assertEquals(i + 1, phone.pile(13 + i).length);
		}
	}

	@Test
	public void pauseAndExitWhileTheSplashShows() throws Exception {
		Phone.launch();
		Launcher launcher = SolitaireApp.launcher;
		launcher.pauseApp();
		launcher.destroyApp(true);
		assertEquals(Boolean.TRUE, Phone.get(launcher, "destroyed"));
		// Even after destroyApp, the loader still sets the launcher's game field, and that ends
		// the test.
		while (Phone.get(launcher, "game") == null) // the loader ends
			Thread.sleep(10);
	}

	@Test
	public void startKeyDealsAShuffledGameDrawnAtOnce() throws Exception {
		Phone phone = Phone.start();
		phone.soft(Phone.LEFT_SOFT);
		assertEquals(GameModel.GAME_STARTED, phone.model.getState());
		assertNull(phone.softLabel(Phone.LEFT_SOFT));
		assertEquals(24, phone.pile(0).length);
		boolean[] seen = new boolean[52];
		boolean shuffled = false;
		for (int p = 0; p < 20; p++) {
			int[] cards = phone.pile(p);
			for (int i = 0; i < cards.length; i++) {
				assertFalse(seen[cards[i]]);
				seen[cards[i]] = true;
				// The stock counts as shuffled once any position i holds a card other than 51 - i.
				shuffled |= p == 0 && cards[i] != 51 - i;
			}
			if (p >= 6 && p < 13) {
				assertEquals(1, cards.length);
				assertEquals(p - 6, phone.pile(p + 7).length);
			}
		}
		assertTrue(shuffled);

		// the board: a green table, the first tableau pile's card face up, the stock face down
		Image screen = Image.createImage(176, 220);
		phone.game.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, 100, 200, 1, 1);
		assertEquals(0x008000, rgb[0] & 0xFFFFFF);
		screen.getRGB(rgb, 0, 1, 20, 60, 1, 1);
		assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
		screen.getRGB(rgb, 0, 1, 12, 20, 1, 1);
		assertEquals(0x2040B0, rgb[0] & 0xFFFFFF);
	}
}
