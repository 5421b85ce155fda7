/*
 * Drives the whole application through Phone: soft keys, key presses, menu commands, fireOn and go
 * for handling cards, position to lay out a game, and get to read private fields. Each test starts
 * a fresh phone and stops it afterwards, unless the exit test has already ended the MIDlet. After
 * each step the tests check soft key labels, dialog lines joined by '/', the overlay screen and
 * the model's state.
 */
package com.obvora.solitaire;

import static com.obvora.solitaire.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obvora.menu.BitmapFont;
import com.obvora.menu.ChoiceItem;
import com.obvora.menu.MenuList;
import com.obvora.menu.Rect;
import com.obvora.menu.RowItem;
import com.obvora.menu.TextPanel;
import com.obvora.ui.screen.ScreenCanvas;

/** The menu and its screens. */
public class MenuTest {
	static final int SPADES = 0, HEARTS = 1, DIAMONDS = 2, CLUBS = 3;

	private Phone phone;
	/**
	 * Set by the exit test, whose MIDlet is already destroyed.
	 */
	private boolean exited;

	@Before
	public void start() throws Exception {
		phone = Phone.start();
	}

	@After
	public void stop() {
		if (!exited)
			phone.stop();
	}

	@Test
	public void menuOpensOverTheBoardWithItemsEnabledByTheGame() throws Exception {
		// Before any deal, menu items 0 and 1 cannot take focus, and the selection starts at item
		// 2.
		phone.soft(RIGHT_SOFT);
		MenuList menu = (MenuList) phone.canvas.getOverlay();
		assertTrue(menu instanceof MenuScreen2);
		assertFalse(menu.getItem(0).isFocused());
		assertFalse(menu.getItem(1).isFocused());
		assertEquals(2, menu.selectedIndex);
		assertEquals("Cancel", phone.softLabel(RIGHT_SOFT));
		phone.soft(RIGHT_SOFT);
		assertNull(phone.canvas.getOverlay());
		// Start deals, and both items can then take focus.
		phone.soft(LEFT_SOFT);
		phone.soft(RIGHT_SOFT);
		assertTrue(menu.getItem(0).isFocused());
		assertTrue(menu.getItem(1).isFocused());
		phone.soft(RIGHT_SOFT);
		// A Vegas position makes item 0 unfocusable again.
		phone.position(0, 2, false, new int[][] {{card(2, CLUBS)}});
		phone.soft(RIGHT_SOFT);
		assertFalse(menu.getItem(0).isFocused());
	}

	@Test
	public void resignLosesTheGameAndStartDealsWithTheOptionsChosenMeanwhile() throws Exception {
		phone.soft(LEFT_SOFT);
		int[] stock = phone.pile(0);
		assertEquals("Resign", MenuScreen2.newGameCommand.getLabel());
		phone.menu(MenuScreen2.newGameCommand);
		// Dialog lines come back joined by '/'.
		assertEquals("Would you like/to resign?", phone.lines());
		// No leaves the game as it was.
		phone.soft(RIGHT_SOFT);
		assertNull(phone.canvas.getOverlay());
		assertArrayEquals(stock, phone.pile(0));
		phone.menu(MenuScreen2.newGameCommand);
		// Yes counts a loss, leaves the model idle and offers Start.
		phone.soft(LEFT_SOFT);
		assertEquals(1, phone.model.getStatistics(false)[1]);
		assertEquals(GameModel.GAME_IDLE, phone.model.getState());
		assertEquals("Start", phone.softLabel(LEFT_SOFT));
		// Draw Three is chosen while idle; the two left soft keys select the options and press
		// Start, and a draw from the 24-card stock leaves 21.
		phone.menu(MenuScreen2.optionsCommand);
		phone.press(RIGHT);
		phone.soft(LEFT_SOFT);
		phone.soft(LEFT_SOFT);
		phone.fireOn(0);
		assertEquals(21, phone.pile(0).length);
	}

	@Test
	public void restartDealsTheSameCardsAgain() throws Exception {
		phone.soft(LEFT_SOFT);
		int[][] dealt = new int[20][];
		for (int p = 0; p < 20; p++)
			dealt[p] = phone.pile(p);
		// A draw changes the stock; FIRE then answers Yes, and the first deal comes back.
		phone.fireOn(0);
		phone.menu(MenuScreen2.restartCommand);
		assertEquals("Would you like/to restart?", phone.lines());
		phone.press(FIRE);
		for (int p = 0; p < 20; p++)
			assertArrayEquals(dealt[p], phone.pile(p));
	}

	@Test
	public void undoAndRedoKeysAndTheMenusUndo() throws Exception {
		// Standard scoring, with the 6 of hearts on the waste and the 7 of clubs on pile 6.
		phone.position(0, 1, false, new int[][] {{}, {card(6, HEARTS)}, {}, {}, {}, {}, {card(7, CLUBS)}});
		// Picks the 6 of hearts up from the waste and drops it on the 7 of clubs, for 5.
		phone.fireOn(1);
		phone.fireOn(6);
		assertEquals(5, phone.model.getScore());
		phone.press(UNDO);
		assertArrayEquals(new int[] {card(6, HEARTS)}, phone.pile(1));
		assertEquals(0, phone.model.getScore());
		phone.press(REDO);
		assertArrayEquals(new int[] {card(7, CLUBS), card(6, HEARTS)}, phone.pile(6));
		assertEquals(5, phone.model.getScore());
		phone.menu(MenuScreen2.undoCommand);
		assertArrayEquals(new int[] {card(7, CLUBS)}, phone.pile(6));
	}

	@Test
	public void hintPutsTheCursorOnACardThatCanMoveElseOnTheStock() throws Exception {
		// The 8 of hearts on pile 8 can go onto the 9 of clubs on pile 6; the 5 of hearts on pile
		// 7 has no move.
		phone.position(0, 0, false, new int[][] {{card(2, CLUBS)}, {}, {}, {}, {}, {}, {card(9, CLUBS)},
				{card(5, HEARTS)}, {card(8, HEARTS)}});
		phone.menu(MenuScreen2.hintCommand);
		assertEquals(8, phone.cursor());
		// With no move anywhere, the cursor ends on the stock.
		phone.position(0, 0, false, new int[][] {{card(2, CLUBS)}, {}, {}, {}, {}, {}, {card(9, CLUBS)}});
		phone.menu(MenuScreen2.hintCommand);
		assertEquals(0, phone.cursor());
	}

	@Test
	public void optionsAreKeptAndAppliedDrawScoringAndTimerOnlyBetweenGames() throws Exception {
		phone.menu(MenuScreen2.optionsCommand);
		OptionsScreen options = (OptionsScreen) phone.canvas.getOverlay();
		assertEquals("Draw", ((ChoiceItem) options.getItem(0)).label);
		// Right on the first item picks Three, and select applies it to the settings and the model
		// because no game is under way.
		phone.press(RIGHT);
		phone.soft(LEFT_SOFT);
		assertEquals(1, phone.game.getSettings().drawCount);
		assertEquals(1, phone.model.getDrawCount());
		phone.menu(MenuScreen2.optionsCommand);
		phone.press(RIGHT);
		// The right soft key cancels, and Draw Three stays.
		phone.soft(RIGHT_SOFT);
		assertEquals(1, phone.game.getSettings().drawCount);

		// Once a game is dealt, the Draw item cannot take focus and the selection starts at item
		// 3.
		phone.soft(LEFT_SOFT);
		phone.menu(MenuScreen2.optionsCommand);
		assertFalse(options.getItem(0).isFocused());
		assertEquals(3, options.selectedIndex);
		phone.soft(RIGHT_SOFT);
		// Changing the setting during a game leaves the model's draw count at 1.
		phone.game.getSettings().drawCount = 0;
		phone.game.getSettings().applyTo(phone.game);
		assertEquals(1, phone.model.getDrawCount());
	}

	@Test
	public void optionsPaintWholeWithEachScoringValue() throws Exception {
		phone.menu(MenuScreen2.optionsCommand);
		Image screen = Image.createImage(phone.canvas.getWidth(), phone.canvas.getHeight());
		// Moves down to the scoring item; each Right steps its value, and each value is painted in
		// turn.
		phone.press(DOWN);
		for (int variant = 0; variant < 3; variant++) {
			assertEquals(variant, ((ChoiceItem) ((MenuList) phone.canvas.getOverlay()).getItem(1)).selectedIndex);
			phone.canvas.paint(screen.getGraphics());
			phone.press(RIGHT);
		}
	}

	@Test
	public void labelsWithLettersTheFontLacksAreMeasuredAndDrawn() throws Exception {
		BitmapFont font = phone.game.theme.font;
		// A letter the bitmap font lacks measures the same as a space.
		assertEquals(font.stringWidth("a b"), font.stringWidth("a\u00e9b"));
		font.setPalette(phone.game.theme.normalPalette);
		// Drawing a tab and that letter must not throw.
		font.drawString(Image.createImage(50, 20).getGraphics(), "\tCaf\u00e9", 0, 0);
	}

	@Test
	public void aDialogClosedBeforeItsTimeoutSendsNoCommand() throws Exception {
		final Vector sent = new Vector();
		TimeoutDialog dialog = new TimeoutDialog(phone.canvas, phone.game.theme, new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				sent.addElement(c);
			}
		});
		dialog.addLines(new String[] {"Wait"});
		// Timeout 200 ms; the overlay is removed first, and after 400 ms no command must have been
		// sent.
		dialog.showAt(MenuScreen2.exitCommand, 200, 0, 0);
		phone.canvas.setOverlay(null);
		Thread.sleep(400);
		assertTrue(sent.isEmpty());
	}

	@Test
	public void animateSlidesTheMovedCardUnlessTurnedOff() throws Exception {
		int[][] piles = {{}, {card(6, HEARTS)}, {}, {}, {}, {}, {card(7, CLUBS)}};
		phone.position(0, 0, false, piles);
		// Picks up the 6 of hearts, moves to pile 6 and drops it; the slide is still running, so
		// the card is not there yet.
		phone.fireOn(1);
		phone.go(6);
		phone.canvas.keyPressed(FIRE);
		assertEquals(6, Phone.get(phone.game, "slideTarget"));
		assertEquals(1, phone.pile(6).length);
		// settle waits for the slide to finish.
		phone.settle();
		assertEquals(2, phone.pile(6).length);

		phone.menu(MenuScreen2.optionsCommand);
		// With a game under way, Right changes the option in focus, which the assert shows is
		// Animate.
		phone.press(RIGHT);
		phone.soft(LEFT_SOFT);
		assertFalse(phone.game.getSettings().animate);
		phone.position(0, 0, false, piles);
		phone.fireOn(1);
		phone.go(6);
		// Without Animate the drop lands at once.
		phone.canvas.keyPressed(FIRE);
		assertEquals(2, phone.pile(6).length);
	}

	@Test
	public void collectAndTurnCardAutoPlayAfterEachMoveManualLeavesIt() throws Exception {
		// The 6 of hearts lies alone on pile 7 over the hidden 10 of clubs, and the ace of
		// diamonds lies on pile 8.
		int[][] piles = {{}, {}, {}, {}, {}, {}, {card(7, CLUBS)}, {card(6, HEARTS)}, {card(1, DIAMONDS)}, {},
				{}, {}, {}, {}, {card(10, CLUBS)}};
		phone.position(0, 0, false, piles);
		// Moving the 6 onto the 7 of clubs empties pile 7; Turn Card then turns the 10 up, and
		// Collect sends the ace to foundation 2.
		phone.fireOn(7);
		phone.fireOn(6);
		assertArrayEquals(new int[] {card(10, CLUBS)}, phone.pile(7));
		assertArrayEquals(new int[] {card(1, DIAMONDS)}, phone.pile(2));

		// With both options off, pile 7 stays empty and the ace stays on pile 8.
		phone.game.getSettings().autoCollect = false;
		phone.game.getSettings().autoTurn = false;
		phone.position(0, 0, false, piles);
		phone.fireOn(7);
		phone.fireOn(6);
		assertArrayEquals(new int[0], phone.pile(7));
		assertArrayEquals(new int[] {card(1, DIAMONDS)}, phone.pile(8));
	}

	@Test
	public void statisticsShowTheProfileResetClearsBackReturns() throws Exception {
		// Deal, resign and answer Yes: one loss.
		phone.soft(LEFT_SOFT);
		phone.menu(MenuScreen2.newGameCommand);
		phone.soft(LEFT_SOFT);
		phone.menu(MenuScreen2.statsCommand);
		MenuList stats = (MenuList) phone.canvas.getOverlay();
		assertEquals("Statistics", stats.getTitle());
		// Row 2 shows that count in its second label.
		assertEquals("1", ((RowItem) stats.getItem(2)).labels[1]);
		assertEquals("Reset", phone.softLabel(LEFT_SOFT));
		// Reset clears the row and the model's statistics.
		phone.soft(LEFT_SOFT);
		assertEquals("0", ((RowItem) stats.getItem(2)).labels[1]);
		assertEquals(0, phone.model.getStatistics(false)[1]);
		phone.soft(RIGHT_SOFT);
		assertNull(phone.canvas.getOverlay());
	}

	@Test
	public void helpShowsTheRulesScrolledAndAboutWithTheLogo() throws Exception {
		phone.menu(MenuScreen2.helpCommand);
		TextPanel help = (TextPanel) phone.canvas.getOverlay();
		assertEquals("Help", help.getTitle());
		assertEquals(" The goal of", Phone.get(help.getItem(0), "text"));
		assertTrue(ScreenCanvas.barHeight > 0);
		// The text starts below the title bar.
		assertEquals(ScreenCanvas.barHeight, ((Rect) Phone.get(help, "bounds")).y);
		// Down scrolls the text by one line.
		phone.press(DOWN);
		assertEquals(1, Phone.get(help, "scrollTop"));
		// About puts the splash screen under the about dialog; Back then returns to the board with
		// no overlay.
		phone.soft(LEFT_SOFT);
		assertTrue(Phone.get(phone.canvas, "currentScreen") instanceof SplashScreen);
		assertTrue(phone.lines().startsWith("Solitaire/ver. 2.0.0"));
		phone.soft(RIGHT_SOFT);
		assertSame(phone.game, Phone.get(phone.canvas, "currentScreen"));
		assertNull(phone.canvas.getOverlay());
	}

	@Test
	public void exitEndsTheMidletAndSaves() throws Exception {
		// Exit destroys the MIDlet through the launcher, and the record store exists afterwards.
		phone.menu(MenuScreen2.exitCommand);
		exited = true;
		assertEquals(Boolean.TRUE, Phone.get(phone.launcher, "destroyed"));
		assertEquals("solitaire", RecordStore.listRecordStores()[0]);
	}
}
