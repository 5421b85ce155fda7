/*
 * Statistics panel of two-column rows, label in column 0 and value in column 1. The constructor
 * creates every row, fills values once through refreshValues, and appends the best-time and
 * best-score rows and their header only when the model is timed or scored at that moment. Reset
 * clears the model's statistics under its lock and refreshes the values in place; every other
 * command goes to the GameContext.
 */
package com.obvora.solitaire;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.obvora.menu.MenuList;
import com.obvora.menu.RowItem;
import com.obvora.solitaire.text.LabelBase;
import com.obvora.ui.screen.ScreenCanvas;

public class StatsScreen extends MenuList implements CommandListener
{
	
	public static Command resetCommand;
	private final RowItem bestHeaderRow;
	private final RowItem bestTimeRow;
	private final RowItem bestScoreRow;
	private final RowItem summaryRow;
	private final RowItem gamesWonRow;
	private final RowItem gamesLostRow;
	private final RowItem winPercentRow;
	private final RowItem streakHeaderRow;
	private final RowItem winStreakRow;
	private final RowItem lossStreakRow;
	private final RowItem streakRow;
	private final GameContext game;
	
	private void refreshValues(boolean inShowChange)
	{
		GameModel m;
		// Statistics are fetched before taking the model lock; slots read here feed the rows as 0
		// wins, 1 losses, 2 and 3 the win and loss streak rows, 4 the signed current streak, 5
		// best score, 6 best time.
		int[] stats = (m = game.model).getStatistics(false);
		
		synchronized (m)
		{
			if (m.isTimed())
			{
				// A best time of 0 shows as --:-- instead of a formatted time.
				if (stats[6] == 0)
					bestTimeRow.labels[1] = "--:--";
				else
					bestTimeRow.labels[1] = TimeFormat.formatTime(stats[6]);
			}
			
			// Variant 0 shows no score; variant 2 prefixes a dollar sign, other variants show the
			// bare number.
			if (m.getVariant() != 0)
				bestScoreRow.labels[1] = (m.getVariant() != 2 ? "" : "$") + String.valueOf(stats[5]);
			
			gamesWonRow.labels[1] = String.valueOf(stats[0]);
			gamesLostRow.labels[1] = String.valueOf(stats[1]);
			int gamesPlayed;
			
			// No games played gives 0% and avoids dividing by zero.
			if ((gamesPlayed = stats[0] + stats[1]) == 0)
				winPercentRow.labels[1] = "0%";
			else
			{
				// Rounded win percentage
				int winPct = stats[0] * 100 / gamesPlayed;
				
				// Rounds up only when the remainder is more than half: 2 of 3 gives 66 remainder
				// 2, 2 > 1, so 67%; 1 of 8 gives 12 remainder 4, 4 > 4 fails, so 12%.
				if (stats[0] * 100 % gamesPlayed > gamesPlayed / 2)
					++winPct;
				
				winPercentRow.labels[1] = String.valueOf(winPct) + "%";
			}
			
			winStreakRow.labels[1] = String.valueOf(stats[2]);
			lossStreakRow.labels[1] = String.valueOf(stats[3]);
			
			// The current streak is signed: 3 shows as 3W, -2 as 2L.
			if (stats[4] == 0)
				streakRow.labels[1] = "0";
			else
				streakRow.labels[1] = String.valueOf(Math.abs(stats[4])) + (stats[4] > 0 ? "W" : "L");
		}
		
		// The constructor passes false; reset passes true so the cleared values are redrawn.
		if (inShowChange)
			requestRepaint();
	}
	
	public void commandAction(Command inCommand, Displayable inDisplayable)
	{
		if (inCommand == resetCommand)
		{
			synchronized (game.model)
			{
				game.model.clearStatistics();
			}
			
			refreshValues(true);
		}
		else
			game.commandAction(inCommand, inDisplayable);
	}
	
	public StatsScreen(ScreenCanvas inCanvas, GameContext inGame)
	{
		super(inCanvas, inGame.theme, 2, false);
		game = inGame;
		GameModel model = game.model;
		LabelBase text = inGame.theme.labels;
		// OK-typed, so Panel puts it on the left soft key; static, so each new StatsScreen
		// replaces it.
		resetCommand = new Command(text.getResetText(), Command.OK, 1);
		setTitle(text.getStatisticsCaption());
		setWrapAround(false);
		boolean showBestTime = false;
		boolean showBestScore = false;
		bestTimeRow = new RowItem(this, 2);
		bestScoreRow = new RowItem(this, 2);
		(bestHeaderRow = new RowItem(this, 2)).labels[0] = text.getBestText();
		bestHeaderRow.labels[1] = "";
		
		synchronized (model)
		{
			if (model.isTimed())
			{
				// Three leading spaces indent the entry under its section header.
				bestTimeRow.labels[0] = "   " + text.getTimeText();
				showBestTime = true;
			}
			
			if (model.getVariant() != 0)
			{
				bestScoreRow.labels[0] = "   " + text.getScoreText();
				showBestScore = true;
			}
		}
		
		(summaryRow = new RowItem(this, 2)).labels[0] = text.getTotalsText();
		summaryRow.labels[1] = "";
		(gamesWonRow = new RowItem(this, 2)).labels[0] = "   " + text.getWinsText();
		(gamesLostRow = new RowItem(this, 2)).labels[0] = "   " + text.getLossesText();
		(winPercentRow = new RowItem(this, 2)).labels[0] = "   " + text.getRateText();
		(streakHeaderRow = new RowItem(this, 2)).labels[0] = text.getStreaksText();
		streakHeaderRow.labels[1] = "";
		(winStreakRow = new RowItem(this, 2)).labels[0] = "   " + text.getWinsText();
		(lossStreakRow = new RowItem(this, 2)).labels[0] = "   " + text.getLossesText();
		(streakRow = new RowItem(this, 2)).labels[0] = "   " + text.getCurrentText() + "   ";
		refreshValues(false);
		
		if (showBestTime || showBestScore)
			append(bestHeaderRow);
		
		if (showBestTime)
			append(bestTimeRow);
		
		if (showBestScore)
			append(bestScoreRow);
		
		append(summaryRow);
		append(gamesWonRow);
		append(gamesLostRow);
		append(winPercentRow);
		append(streakHeaderRow);
		append(winStreakRow);
		append(lossStreakRow);
		append(streakRow);
		// Back and any other non-reset command reach the GameContext through commandAction.
		addCommand(GameContext.backCommand);
		addCommand(resetCommand);
		setListener(this);
	}
}
