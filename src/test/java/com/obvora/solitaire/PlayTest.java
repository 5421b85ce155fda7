/*
 * Plays Klondike on the emulated phone through Phone: each test gets a freshly launched MIDlet,
 * lays out a position, presses keys and checks the piles, cursor, hand and model state, and some
 * also check pixels of the board painted off screen. Pile 0 is the stock, 1 the waste, 2-5 the
 * foundations, 6-12 the tableau and 13-19 the face-down cards under the tableau piles.
 */
package com.obvora.solitaire;

import static com.obvora.solitaire.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obvora.menu.MenuList;

/** A game of Klondike on the board, played with the keys. */
public class PlayTest {
	static final int SPADES = 0, HEARTS = 1, DIAMONDS = 2, CLUBS = 3;

	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
	}

	@After
	public void stop() {
		phone.stop();
	}

	/**
	 * Paints the game into its own 176x220 image instead of reading the emulator display, so pixel
	 * (x, y) sits at y * 176 + x; callers mask off the alpha byte.
	 */
	private int[] screen() {
		Image image = Image.createImage(176, 220);
		phone.game.paint(image.getGraphics());
		int[] rgb = new int[176 * 220];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		return rgb;
	}

	@Test
	public void arrowsMoveTheCursorBetweenPilesAndUpTheFaceUpCards() throws Exception {
		phone.position(0, 0, false, new int[][] {{}, {}, {}, {}, {}, {}, {card(9, SPADES), card(8, HEARTS)}});
		assertEquals(6, phone.cursor());
		phone.press(RIGHT);
		assertEquals(7, phone.cursor());
		phone.press(LEFT, LEFT);
		assertEquals(12, phone.cursor());
		// Right wraps from 12 back to 6. Up on that pile of two face-up cards raises depth to 1,
		// the card under the top one, and the pixel at column 0, row 50 must then be yellow.
		phone.press(RIGHT, UP);
		assertEquals(1, Phone.get(phone.game, "depth"));
		assertEquals(0xFFFF00, screen()[176 * 50] & 0xFFFFFF);
		// Up past the face-up cards reaches pile 0 in the top row. Left from 0 wraps to 5, and
		// Down from 5 lands on 12.
		phone.press(UP);
		assertEquals(0, phone.cursor());
		phone.press(LEFT);
		assertEquals(5, phone.cursor());
		phone.press(DOWN);
		assertEquals(12, phone.cursor());
	}

	@Test
	public void fireOnTheStockDrawsOneOrThreeAndTurnsTheWasteOver() throws Exception {
		int[] stock = {card(2, CLUBS), card(3, CLUBS), card(4, CLUBS), card(5, CLUBS)};
		// The last card listed is the top one, so one-card drawing (drawCount 0) takes the five of
		// clubs.
		phone.position(0, 0, false, new int[][] {stock});
		phone.fireOn(0);
		assertArrayEquals(new int[] {card(5, CLUBS)}, phone.pile(1));
		phone.position(1, 0, false, new int[][] {stock});
		phone.press(FIRE);
		assertEquals(3, phone.pile(1).length);
		// Three cards plus the last one empty the stock, so the next Fire turns the waste back
		// over in its first order.
		phone.press(FIRE);
		assertEquals(4, phone.pile(1).length);
		phone.press(FIRE);
		assertArrayEquals(stock, phone.pile(0));
	}

	@Test
	public void cardsArePickedUpAndDroppedWhereTheRulesAllow() throws Exception {
		phone.game.getSettings().autoCollect = false;
		phone.position(0, 0, false, new int[][] {{}, {card(6, HEARTS)}, {}, {}, {}, {}, {card(7, CLUBS)},
				{card(9, HEARTS), card(8, SPADES), card(7, DIAMONDS)}, {card(13, SPADES)}, {card(1, DIAMONDS)}, {},
				{card(9, DIAMONDS)}, {card(8, CLUBS)}});
		// The king refuses the six of hearts, so it goes back to the waste.
		phone.fireOn(1);
		assertEquals(1, phone.model.getHand().getSize());
		assertEquals(0, phone.pile(1).length);
		phone.fireOn(8);
		assertArrayEquals(new int[] {card(6, HEARTS)}, phone.pile(1));
		phone.fireOn(1);
		phone.fireOn(6);
		assertArrayEquals(new int[] {card(7, CLUBS), card(6, HEARTS)}, phone.pile(6));

		// Fire again on the same pile takes the longer run
		phone.fireOn(7);
		assertEquals(1, phone.model.getHand().getSize());
		phone.press(FIRE);
		assertEquals(2, phone.model.getHand().getSize());
		phone.fireOn(11);
		assertArrayEquals(new int[] {card(9, DIAMONDS), card(8, SPADES), card(7, DIAMONDS)}, phone.pile(11));

		// only a king goes to an empty pile
		phone.fireOn(8);
		phone.fireOn(10);
		assertArrayEquals(new int[] {card(13, SPADES)}, phone.pile(10));
		phone.fireOn(9);
		phone.fireOn(4);
		assertArrayEquals(new int[] {card(1, DIAMONDS)}, phone.pile(4));
		// The ace taken back cannot go on the red seven, so it returns to foundation 4.
		phone.fireOn(4);
		phone.fireOn(11);
		assertArrayEquals(new int[] {card(1, DIAMONDS)}, phone.pile(4));
	}

	@Test
	public void fireTurnsUpTheFaceDownCardLeftOnTop() throws Exception {
		phone.game.getSettings().autoTurn = false;
		phone.position(0, 0, false, new int[][] {{}, {}, {}, {}, {}, {}, {card(7, CLUBS)},
				{card(6, HEARTS)}, {}, {}, {}, {}, {}, {}, {card(10, CLUBS)}});
		// With autoTurn off, the ten stays face down in pile 14 until Fire lands on the emptied
		// pile 7.
		phone.fireOn(7);
		phone.fireOn(6);
		assertArrayEquals(new int[0], phone.pile(7));
		phone.fireOn(7);
		assertArrayEquals(new int[] {card(10, CLUBS)}, phone.pile(7));
		assertArrayEquals(new int[0], phone.pile(14));
	}

	@Test
	public void boardShowsScoreAndTimeThatTicksDuringPlay() throws Exception {
		// This is the baseline before the timed game, and the area x 51-73, y 4-33 must differ
		// from it after two seconds.
		int[] bare = screen();
		phone.position(0, 1, true, new int[][] {{card(2, CLUBS)}});
		Thread.sleep(2300);
		assertTrue(phone.model.getElapsed() >= 2);
		int[] shown = screen();
		int changed = 0;
		for (int y = 4; y < 34; y++)
			for (int x = 51; x < 74; x++)
				changed += shown[y * 176 + x] != bare[y * 176 + x] ? 1 : 0;
		assertTrue(changed > 0);
	}

	@Test
	public void lastCardHomeWinsShowsTheResultAndStopsTheClock() throws Exception {
		phone.position(0, 2, true, new int[][] {{}, {card(13, CLUBS)}, run(SPADES, 13), run(HEARTS, 13),
				run(DIAMONDS, 13), run(CLUBS, 12)});
		// The king of clubs is the last card home. Under a second has passed, so the time reads
		// 00:00.
		phone.fireOn(1);
		phone.fireOn(5);
		assertEquals(GameModel.GAME_WON, phone.model.getState());
		assertEquals(1, phone.model.getStatistics(false)[0]);
		MenuList dialog = (MenuList) phone.canvas.getOverlay();
		assertEquals("Score: $5", Phone.get(dialog.getItem(1), "text"));
		assertEquals("Time: 00:00", Phone.get(dialog.getItem(2), "text"));
		phone.press(FIRE);
		assertNull(phone.canvas.getOverlay());
		assertEquals("Start", phone.softLabel(LEFT_SOFT));
		// Elapsed time staying 0 shows that the win stopped the clock.
		Thread.sleep(1200);
		assertEquals(0, phone.model.getElapsed());
	}
}
