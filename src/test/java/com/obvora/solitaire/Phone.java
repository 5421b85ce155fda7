package com.obvora.solitaire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;
import org.microemu.log.Logger;

import com.obvora.solitaire.text.SolitaireApp;
import com.obvora.ui.screen.Panel;
import com.obvora.ui.screen.ScreenCanvas;

/** Starts the MIDlet in MicroEmulator's headless mode and presses its keys, as a player would. */
class Phone {
	/**
	 * These are the MIDP key codes of the number keys 2, 4, 5, 6, 8, 1 and 3.
	 */
	static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, UNDO = 49, REDO = 51;
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final Launcher launcher;
	final ScreenCanvas canvas;
	final GameContext game;
	final GameModel model;

	static Phone start() throws Exception {
		launch();
		return new Phone();
	}

	/** Starts the MIDlet again with the record store that the last one left, as a phone keeps it. */
	static Phone restart() throws Exception {
		// The record is read before launching because the new MIDlet starts on an in-memory store;
		// it is written back once the new launcher exists.
		byte[] saved = RecordStore.openRecordStore("solitaire", false).getRecord(1);
		Launcher last = SolitaireApp.launcher;
		launch();
		// The same launcher object means the emulator did not start a new MIDlet, so the store
		// would be written for the old one.
		if (SolitaireApp.launcher == last)
			throw new AssertionError("the MIDlet did not start again");
		// The record is added while holding the new launcher's monitor, so it goes in step with
		// launcher code that holds the same monitor.
		synchronized (SolitaireApp.launcher) {
			RecordStore.openRecordStore("solitaire", true).addRecord(saved, 0, saved.length);
		}
		return new Phone();
	}

	/** Starts the MIDlet, quietly. */
	static void launch() {
		Logger.removeAllAppenders();
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.obvora.solitaire.Launcher"});
	}

	Phone() throws Exception {
		launcher = SolitaireApp.launcher;
		// The ten-second limit applies only to the wait for the board; the wait for the canvas has
		// no limit.
		long end = System.currentTimeMillis() + 10000;
		while (!(Display.getDisplay(launcher).getCurrent() instanceof ScreenCanvas))
			Thread.sleep(10);
		canvas = (ScreenCanvas) Display.getDisplay(launcher).getCurrent();
		while (!(get(canvas, "currentScreen") instanceof GameContext)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the board did not show");
			Thread.sleep(20);
		}
		Thread.sleep(100);
		game = (GameContext) get(launcher, "game");
		model = game.model;
	}

	/**
	 * Reads a field of any access, looking up through the superclasses. If no class declares it,
	 * getSuperclass reaches null and the next lookup throws NullPointerException.
	 */
	static Object get(Object owner, String name) throws Exception {
		Class type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	Panel top() throws Exception {
		return (Panel) get(canvas, "topScreen");
	}

	int cursor() throws Exception {
		return ((Integer) get(game, "cursor")).intValue();
	}

	/** Presses keys, waiting for any card that slides to land. */
	void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			canvas.keyReleased(keys[i]);
			settle();
		}
	}

	/** Waits for a card that slides to land. */
	void settle() throws Exception {
		while (true) {
			// slideTarget is read under the model lock; a negative value means no card is moving.
			synchronized (model) {
				if (((Integer) get(game, "slideTarget")).intValue() < 0)
					return;
			}
			Thread.sleep(10);
		}
	}

	/** A soft key: the first press shows the bar, the second acts. */
	void soft(int key) throws Exception {
		// Content height equals full height only while the soft-key bar is hidden, so that case
		// takes an extra press.
		if (canvas.getContentHeight() == canvas.getHeight())
			press(key);
		press(key);
	}

	/** The label the soft-key bar shows for a soft key. */
	String softLabel(int key) throws Exception {
		Object command = get(canvas, key == LEFT_SOFT ? "leftCommand" : "rightCommand");
		return command == null ? null : ((javax.microedition.lcdui.Command) command).getLabel();
	}

	/** Runs a menu item: opens the menu, moves down to the item and presses Fire. */
	void menu(javax.microedition.lcdui.Command item) throws Exception {
		soft(RIGHT_SOFT);
		com.obvora.menu.MenuList menu = (com.obvora.menu.MenuList) canvas.getOverlay();
		// The item is matched by identity of its command, pressing Down until it is selected.
		while (((com.obvora.menu.CommandItem) menu.getItem(menu.selectedIndex)).command != item)
			press(DOWN);
		press(FIRE);
	}

	/** The lines of the dialog shown. */
	String lines() throws Exception {
		com.obvora.menu.MenuList dialog = (com.obvora.menu.MenuList) canvas.getOverlay();
		String lines = "";
		for (int i = 0; i < dialog.size(); i++)
			lines += (i > 0 ? "/" : "") + get(dialog.getItem(i), "text");
		return lines;
	}

	/** Moves the cursor to a pile with the arrow keys. */
	void go(int pile) throws Exception {
		// Piles 0-5 form the top row and 6 up the tableau: Up and Down change row, Right steps
		// within it. A pile Right never reaches loops for ever.
		while (cursor() >= 6 && pile < 6)
			press(UP);
		while (cursor() < 6 && pile >= 6)
			press(DOWN);
		while (cursor() != pile)
			press(RIGHT);
	}

	void fireOn(int pile) throws Exception {
		go(pile);
		press(FIRE);
	}

	int[] pile(int index) {
		return cards(model, index);
	}

	static int[] cards(GameModel model, int index) {
		Pile pile = model.getPiles().getPile(index);
		int[] cards = new int[pile.getSize()];
		for (int i = 0; i < cards.length; i++)
			cards[i] = pile.getCard(i);
		return cards;
	}

	/** The card of a rank (1-13) and suit (0 spades, 1 hearts, 2 diamonds, 3 clubs). */
	static int card(int rank, int suit) {
		// For example card(1, 0) is 0, card(5, 3) is 43 and card(13, 3) is 51.
		return suit * 13 + rank - 1;
	}

	/** Lays out a game under way: piles[i] lists pile i from its bottom (0 stock, 1 waste, 2-5 foundations, 6-12 tableau, 13-19 face down). */
	void position(int drawCount, int variant, boolean timed, int[][] piles) throws Exception {
		// Laying and setting under the model lock keeps other threads from seeing a half-laid
		// board.
		synchronized (model) {
			lay(model, drawCount, variant, timed, 0, piles);
			game.getSettings().drawCount = drawCount;
			game.getSettings().variant = variant;
			game.getSettings().timed = timed;
		}
		canvas.repaint();
	}

	/** Lays out a game under way in a model, through its saved state. */
	static void lay(GameModel model, int drawCount, int variant, boolean timed, int score, int[][] piles) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each value must follow the order readState reads; one int too many or too few shifts
		// every later field.
		out.writeInt(GameModel.GAME_STARTED);
		for (int i = 0; i < 20; i++) {
			// Piles past the end of the array, or null, are written empty; all 20 are always
			// written.
			int[] cards = i < piles.length && piles[i] != null ? piles[i] : new int[0];
			out.writeInt(cards.length);
			for (int j = 0; j < cards.length; j++)
				out.writeInt(cards[j]);
		}
		for (int i = 0; i < 52; i++)
			out.writeInt(i);
		out.writeInt(drawCount);
		out.writeInt(variant);
		out.writeBoolean(timed);
		out.writeInt(score);
		out.writeInt(0);
		out.writeInt(variant == 0 ? -1 : drawCount == 0 ? 0 : 2);
		for (int i = 0; i < 84; i++)
			out.writeInt(0);
		out.writeInt(-1);
		out.writeInt(0);
		// The model is reset before the state is read and resumed after it.
		model.reset();
		model.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		model.resume();
	}

	/** Whole suits from ace up to the rank given, for the foundations. */
	static int[] run(int suit, int top) {
		int[] cards = new int[top];
		for (int i = 0; i < top; i++)
			cards[i] = card(i + 1, suit);
		return cards;
	}

	void stop() {
		launcher.destroyApp(true);
	}
}
