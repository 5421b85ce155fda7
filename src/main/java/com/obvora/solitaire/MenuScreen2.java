/*
 * Builds the game menu from eight localised commands, each wrapped in a CommandItem, appended in a
 * fixed order and reported to the GameContext as listener. updateSelection sets the undo and
 * new-game focus flags from the GameModel's state and variant, then hands on to the base class.
 */
package com.obvora.solitaire;

import com.obvora.menu.CommandItem;
import com.obvora.ui.screen.ScreenCanvas;
import com.obvora.solitaire.text.LabelBase;
import javax.microedition.lcdui.Command;

/**
 * The game menu.
 */
public final class MenuScreen2 extends MenuScreen {
	/**
	 * Static, so each construction replaces these commands with new ones built from the current
	 * labels.
	 */
	public static Command newGameCommand, undoCommand, restartCommand;
	public static Command hintCommand, optionsCommand, helpCommand;
	public static Command exitCommand, statsCommand;

	private final CommandItem newGameItem, undoItem, restartItem,
			hintItem, optionsItem, statsItem, helpItem, exitItem;
	private final GameModel game; // the logical game state

	public MenuScreen2(ScreenCanvas parent, GameContext g) {
		super(parent, g.theme);
		game = g.model;

		// localised strings
		LabelBase labels = g.theme.labels;

		newGameCommand = new Command(labels.getResignText(), Command.OK, 1);
		undoCommand = new Command(labels.getUndoText(), Command.OK, 1);
		restartCommand = new Command(labels.getRestartText() + "...", Command.OK, 1);
		hintCommand = new Command(labels.getHintText() + "...", Command.OK, 1);
		optionsCommand = new Command(labels.getOptionsText() + "...",
				Command.OK, 1);
		statsCommand = new Command(labels.getStatisticsText() + "...",
				Command.OK, 1);
		helpCommand = new Command(labels.getHelpText() + "...", Command.OK, 1);
		exitCommand = new Command(labels.getExitText(), Command.OK, 1);

		newGameItem = new CommandItem(this, newGameCommand);
		undoItem = new CommandItem(this, undoCommand);
		restartItem = new CommandItem(this, restartCommand);
		hintItem = new CommandItem(this, hintCommand);
		optionsItem = new CommandItem(this, optionsCommand);
		statsItem = new CommandItem(this, statsCommand);
		helpItem = new CommandItem(this, helpCommand);
		exitItem = new CommandItem(this, exitCommand);

		// Only the exit item is flagged at construction; updateSelection later sets the undo and
		// new-game flags.
		exitItem.setFocused(true);

		append(newGameItem);
		append(undoItem);
		// Hint is appended before restart, so the display order differs from the declaration
		// order.
		append(hintItem);
		append(restartItem);
		append(optionsItem);
		append(statsItem);
		append(helpItem);
		append(exitItem);

		setListener(g);
	}

	public void updateSelection() {
		// In GAME_IDLE both items are unfocused; in any other state undo is focused and new game
		// is too unless the variant is 2. For example, a variant-1 game in progress focuses both.
		switch (game.getState()) {
			case GameModel.GAME_IDLE:
				undoItem.setFocused(false);
				newGameItem.setFocused(false);
				break;
			default:
				undoItem.setFocused(true);
				newGameItem.setFocused(game.getVariant() != 2);
		}
		super.updateSelection();
	}

}
