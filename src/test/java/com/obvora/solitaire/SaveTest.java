/*
 * Checks what survives a restart. Each test launches its own Phone because Phone.restart copies
 * record 1 of the solitaire record store into the next MIDlet's store, and @After stops only the
 * last one. The tests cover the options and statistics, the continue dialog after exiting
 * mid-game, and saving on pause.
 */
package com.obvora.solitaire;

import static com.obvora.solitaire.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Settings, statistics and the unfinished game outlast the program. */
public class SaveTest {
	static final int SPADES = 0, HEARTS = 1, DIAMONDS = 2, CLUBS = 3;

	private Phone phone;

	@After
	public void stop() {
		phone.stop();
	}

	@Test
	public void settingsAndStatisticsOutlastTheProgram() throws Exception {
		phone = Phone.start();
		assertEquals(0, phone.game.getSettings().drawCount);
		assertEquals(0, phone.model.getStatistics(false)[1]);
		phone.menu(MenuScreen2.optionsCommand);
		phone.press(RIGHT);
		phone.soft(LEFT_SOFT);
		phone.soft(LEFT_SOFT);
		phone.menu(MenuScreen2.newGameCommand);
		phone.soft(LEFT_SOFT);
		phone.menu(MenuScreen2.exitCommand);
		// drawCount 1 must reach both the settings and the model, and the game started before the
		// exit counts in statistic 1.
		phone = Phone.restart();
		assertEquals(1, phone.game.getSettings().drawCount);
		assertEquals(1, phone.model.getDrawCount());
		assertEquals(1, phone.model.getStatistics(false)[1]);
	}

	@Test
	public void unfinishedGameContinuesWithYesAndIsLostWithNo() throws Exception {
		phone = Phone.start();
		phone.position(0, 1, false, new int[][] {{card(2, CLUBS)}, {card(5, CLUBS), card(6, HEARTS)}, {}, {}, {}, {},
				{card(7, CLUBS)}});
		phone.fireOn(1);
		phone.fireOn(6);
		// The five of clubs is held in the hand, not on a pile, when the program exits.
		phone.fireOn(1);
		assertEquals(1, phone.model.getHand().getSize());
		phone.menu(MenuScreen2.exitCommand);

		phone = Phone.restart();
		assertEquals("Last game has/not finished./Continue?", phone.lines());
		assertEquals(GameModel.GAME_RESUMED, phone.model.getState());
		phone.soft(LEFT_SOFT);
		assertEquals(GameModel.GAME_STARTED, phone.model.getState());
		// Yes puts the held five back on the waste and keeps the score. Undo still returns the six
		// of hearts, so the move history was saved too.
		assertArrayEquals(new int[] {card(5, CLUBS)}, phone.pile(1));
		assertEquals(5, phone.model.getScore());
		phone.press(UNDO);
		assertArrayEquals(new int[] {card(5, CLUBS), card(6, HEARTS)}, phone.pile(1));
		phone.stop();

		phone = Phone.restart();
		// No drops the saved game and leaves the board idle.
		phone.soft(RIGHT_SOFT);
		assertEquals(GameModel.GAME_IDLE, phone.model.getState());
		assertEquals(1, phone.model.getStatistics(false)[1]);
		assertEquals("Start", phone.softLabel(LEFT_SOFT));
	}

	@Test
	public void pauseStopsTheClockAndSavesStartAppResumes() throws Exception {
		phone = Phone.start();
		phone.position(0, 0, true, new int[][] {{card(2, CLUBS)}});
		phone.launcher.pauseApp();
		assertEquals(1, RecordStore.openRecordStore("solitaire", false).getNumRecords());
		// Pausing saves one record and the clock stays at 0; after startApp it counts again.
		Thread.sleep(1300);
		assertEquals(0, phone.model.getElapsed());
		phone.launcher.startApp();
		Thread.sleep(1300);
		assertEquals(1, phone.model.getElapsed());
		assertArrayEquals(new int[] {card(2, CLUBS)}, phone.pile(0));
	}
}
