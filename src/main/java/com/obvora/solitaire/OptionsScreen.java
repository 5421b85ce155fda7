/*
 * Options panel with six choices bound to the game's Settings. updateSelection copies Settings
 * into the choices and enables draw mode, scoring and timer only while the model is GAME_IDLE; the
 * other three stay editable. On OK, commandAction writes the choices back under the model's lock,
 * touching the first three only when idle, and then forwards every command, OK or not, to the
 * GameContext.
 */
package com.obvora.solitaire;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.obvora.menu.ChoiceItem;
import com.obvora.menu.MenuList;
import com.obvora.solitaire.text.LabelBase;
import com.obvora.ui.screen.ScreenCanvas;

public class OptionsScreen extends MenuList implements CommandListener
{
	public static Command selectCommand;
	public static Command cancelCommand;
	private final ChoiceItem drawModeChoice;
	private final ChoiceItem scoringChoice;
	private final ChoiceItem timerChoice;
	private final ChoiceItem animateChoice;
	private final ChoiceItem collectChoice;
	private final ChoiceItem turnCardChoice;
	private final GameContext game;
	private final GameModel gameState;
	
	public void updateSelection()
	{
		Settings settings = game.getSettings();
		// drawCount and variant are stored as raw choice indices, so their order must match the
		// oneThree and scoringNames arrays: 0 one, 1 three; 0 none, 1 standard, 2 Vegas.
		drawModeChoice.selectedIndex = settings.drawCount;
		scoringChoice.selectedIndex = settings.variant;
		// Index 0 is the on or auto entry for each boolean option.
		timerChoice.selectedIndex = settings.timed ? 0 : 1;
		animateChoice.selectedIndex = settings.animate ? 0 : 1;
		collectChoice.selectedIndex = settings.autoCollect ? 0 : 1;
		turnCardChoice.selectedIndex = settings.autoTurn ? 0 : 1;
		boolean focused;
		
		// The first three options can only be changed before a game is under way
		synchronized (gameState)
		{
			focused = gameState.getState() == GameModel.GAME_IDLE;
		}
		
		drawModeChoice.setFocused(focused);
		scoringChoice.setFocused(focused);
		timerChoice.setFocused(focused);
		animateChoice.setFocused(true);
		collectChoice.setFocused(true);
		turnCardChoice.setFocused(true);
		super.updateSelection();
	}
	
	public void commandAction(Command inCommand, Displayable inDisplayable)
	{
		if (inCommand == selectCommand)
		{
			synchronized (gameState)
			{
				Settings settings;
				(settings = game.getSettings()).animate = animateChoice.selectedIndex == 0;
				settings.autoCollect = collectChoice.selectedIndex == 0;
				settings.autoTurn = turnCardChoice.selectedIndex == 0;
				
				// Rechecked inside the lock, so if the game has left idle since the choices were
				// shown, its draw, scoring and timer settings stay as they were.
				if (gameState.getState() == GameModel.GAME_IDLE)
				{
					settings.drawCount = drawModeChoice.selectedIndex;
					settings.variant = scoringChoice.selectedIndex;
					settings.timed = timerChoice.selectedIndex == 0;
				}
			}
		}
		
		// Cancel reaches here too, with Settings untouched; the canvas is passed as the
		// Displayable.
		game.commandAction(inCommand, canvas);
	}
	
	public OptionsScreen(ScreenCanvas inCanvas, GameContext inGame)
	{
		super(inCanvas, inGame.theme, 2, true);
		game = inGame;
		gameState = inGame.model;
		LabelBase text = inGame.theme.labels;
		selectCommand = new Command(text.getOkText(), Command.OK, 1);
		cancelCommand = new Command(text.getCancelText(), Command.CANCEL, 1);
		setTitle(text.getOptionsCaption());
		// Each two-entry array puts on or auto first, matching the index 0 test used in both
		// directions.
		String[] onOff = new String[] {text.getOnText(), text.getOffText()};
		String[] autoManual = new String[] {text.getAutoText(), text.getManualText()};
		String[] oneThree = new String[] {text.getOneText(), text.getThreeText()};
		String[] scoringNames = new String[] {text.getNoneText(), text.getStandardText(), text.getVegasText()};
		drawModeChoice = new ChoiceItem(this, text.getDrawText(), oneThree);
		scoringChoice = new ChoiceItem(this, text.getScoringText(), scoringNames);
		timerChoice = new ChoiceItem(this, text.getTimerText(), onOff);
		animateChoice = new ChoiceItem(this, text.getAnimateText(), onOff);
		collectChoice = new ChoiceItem(this, text.getCollectText(), autoManual);
		turnCardChoice = new ChoiceItem(this, text.getTurnCardText(), autoManual);
		append(drawModeChoice);
		append(scoringChoice);
		append(timerChoice);
		append(animateChoice);
		append(collectChoice);
		append(turnCardChoice);
		addCommand(selectCommand);
		addCommand(cancelCommand);
		setListener(this);
	}
}
