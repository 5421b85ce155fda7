package com.obvora.solitaire;

import com.obvora.menu.CommandItem;
import com.obvora.ui.screen.ScreenCanvas;
import com.obvora.solitaire.text.LabelBase;
import javax.microedition.lcdui.Command;

/**
 * The game menu.
 */
public final class MenuScreen2 extends MenuScreen {
	public static Command newGameCommand, undoCommand, restartCommand;
	public static Command hintCommand, optionsCommand, helpCommand;
	public static Command exitCommand;

	private final CommandItem newGameItem, undoItem, restartItem,
			hintItem, optionsItem, helpItem, exitItem;
	private final GameModel game; // the logical game state

	public MenuScreen2(ScreenCanvas parent, GameContext g) {
		super(parent, g.app);
		game = g.game;

		// localised strings
		LabelBase labels = app.labels;

		newGameCommand = new Command(labels.newGame(), Command.OK, 1);
		undoCommand = new Command(labels.undo(), Command.OK, 1);
		restartCommand = new Command(labels.restart() + "...", Command.OK, 1);
		hintCommand = new Command(labels.hint() + "...", Command.OK, 1);
		optionsCommand = new Command(labels.options() + "...",
				Command.OK, 1);
		helpCommand = new Command(labels.help() + "...", Command.OK, 1);
		exitCommand = new Command(labels.exit(), Command.OK, 1);

		newGameItem = new CommandItem(this, newGameCommand);
		undoItem = new CommandItem(this, undoCommand);
		restartItem = new CommandItem(this, restartCommand);
		hintItem = new CommandItem(this, hintCommand);
		optionsItem = new CommandItem(this, optionsCommand);
		helpItem = new CommandItem(this, helpCommand);
		exitItem = new CommandItem(this, exitCommand);

		exitItem.setFocused(true);

		append(newGameItem);
		append(undoItem);
		append(hintItem);
		append(restartItem);
		append(optionsItem);
		append(helpItem);
		append(exitItem);

		setListener(g);
	}

	public void updateSelection() {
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
