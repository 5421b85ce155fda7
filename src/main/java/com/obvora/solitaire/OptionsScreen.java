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
	private final ChoiceItem cardBackChoice;
	private final ChoiceItem backgroundChoice;
	private final ChoiceItem speedChoice;
	private final ChoiceItem animationChoice;
	private final GameContext game;
	private final GameModel gameState;
	
	public void updateSelection()
	{
		Settings settings = game.getSettings();
		drawModeChoice.selectedIndex = settings.drawCount;
		scoringChoice.selectedIndex = settings.variant;
		cardBackChoice.selectedIndex = settings.timed ? 0 : 1;
		backgroundChoice.selectedIndex = settings.sound ? 0 : 1;
		speedChoice.selectedIndex = settings.animations ? 0 : 1;
		animationChoice.selectedIndex = settings.hints ? 0 : 1;
		boolean focused;
		
		// The first three options can only be changed before a game is under way
		synchronized (gameState)
		{
			focused = gameState.getState() == 0;
		}
		
		drawModeChoice.setFocused(focused);
		scoringChoice.setFocused(focused);
		cardBackChoice.setFocused(focused);
		backgroundChoice.setFocused(true);
		speedChoice.setFocused(true);
		animationChoice.setFocused(true);
		super.updateSelection();
	}
	
	public void commandAction(Command inCommand, Displayable inDisplayable)
	{
		if (inCommand == selectCommand)
		{
			synchronized (gameState)
			{
				Settings settings;
				(settings = game.getSettings()).sound = backgroundChoice.selectedIndex == 0;
				settings.animations = speedChoice.selectedIndex == 0;
				settings.hints = animationChoice.selectedIndex == 0;
				
				if (gameState.getState() == 0)
				{
					settings.drawCount = drawModeChoice.selectedIndex;
					settings.variant = scoringChoice.selectedIndex;
					settings.timed = cardBackChoice.selectedIndex == 0;
				}
			}
		}
		
		game.commandAction(inCommand, canvas);
	}
	
	public OptionsScreen(ScreenCanvas inCanvas, GameContext inGame)
	{
		super(inCanvas, inGame.theme, 2, true);
		game = inGame;
		gameState = inGame.model;
		LabelBase text = inGame.theme.game;
		selectCommand = new Command(text.getOkText(), 4, 1);
		cancelCommand = new Command(text.getCancelText(), 3, 1);
		setTitle(text.getOptionsCaption());
		String[] option0 = new String[] {text.getOnText(), text.getOffText()};
		String[] option1 = new String[] {text.getAutoText(), text.getManualText()};
		String[] option2 = new String[] {text.getOneText(), text.getThreeText()};
		String[] option3 = new String[] {text.getNoneText(), text.getStandardText(), text.getVegasText()};
		drawModeChoice = new ChoiceItem(this, text.getDrawText(), option2);
		scoringChoice = new ChoiceItem(this, text.getScoringText(), option3);
		cardBackChoice = new ChoiceItem(this, text.getTimerText(), option0);
		backgroundChoice = new ChoiceItem(this, text.getAnimateText(), option0);
		speedChoice = new ChoiceItem(this, text.getCollectText(), option1);
		animationChoice = new ChoiceItem(this, text.getTurnCardText(), option1);
		append2(drawModeChoice);
		append2(scoringChoice);
		append2(cardBackChoice);
		append2(backgroundChoice);
		append2(speedChoice);
		append2(animationChoice);
		addCommand(selectCommand);
		addCommand(cancelCommand);
		setListener(this);
	}
}
