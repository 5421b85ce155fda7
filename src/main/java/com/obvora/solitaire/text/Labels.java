/*
 * Supplies the fixed English strings the game shows: single words for commands, options and
 * statistics, short line arrays for dialogs, and one long rules text. Every getter returns either
 * a literal or an existing field, so no text is assembled per call.
 */
package com.obvora.solitaire.text;

public class Labels extends LabelBase {

	/**
	 * Each array holds one dialog's text with one element per displayed line, which matches
	 * TimeoutDialog.addLines appending one item per element.
	 */
	private final String[] lastGameLines = new String[] {
		"Last game has",
		"not finished.",
		"Continue?"
	};

	private final String[] aboutLines = new String[] {
		"Solitaire",
		"ver. 2.0.0",
		"(c) 2005-2006",
		"Brightleaf Games",
		"All rights reserved."
	};

	private final String[] congratsLines = new String[] {
		"Congratulations!",
	};

	/**
	 * These lines contain the characters \1 and \2, and this class returns them unreplaced. Both
	 * score lines use \1, while timeLines puts \1 on its Time line where scoreTimeLines uses \2.
	 */
	private final String[] scoreTimeLines = new String[] {
		"Congratulations!",
		"Score: \1",
		"Time: \2"
	};

	private final String[] scoreLines = new String[] {
		"Congratulations!",
		"Score: \1"
	};

	private final String[] timeLines = new String[] {
		"Congratulations!",
		"Time: \1"
	};

	private final String[] resignLines = new String[] {
		"Would you like",
		"to resign?"
	};

	private final String[] restartLines = new String[] {
		"Would you like",
		"to restart?"
	};


	public String getStartText() { return "Start"; }
	public String getMenuText() { return "Menu"; }
	public String getOkText() { return "OK"; }
	public String getCancelText() { return "Cancel"; }
	public String getCloseText() { return "Close"; }
	public String getBackText() { return "Back"; }
	public String getExitText() { return "Exit"; }
	public String getHelpText() { return "Help"; }
	public String getAboutText() { return "About"; }
	public String getSaveText() { return "Save"; }
	public String getYesText() { return "Yes"; }
	public String getNoText() { return "No"; }
	public String getResignText() { return "Resign"; }
	public String getRestartText() { return "Restart"; }
	public String getResetText() { return "Reset"; }
	public String getUndoText() { return "Undo"; }
	public String getHintText() { return "Hint"; }
	
	/**
	 * From here the words serve the options and statistics screens: option names and their values
	 * run from On down to Timer, then statistics headings follow from Totals on.
	 */
	public String getOptionsText() { return "Options"; }
	public String getStatisticsText() { return "Statistics"; }
	public String getOptionsCaption() { return "Options"; }
	public String getStatisticsCaption() { return "Statistics"; }
	public String getOnText() { return "On"; }
	public String getOffText() { return "Off"; }
	public String getAutoText() { return "Auto"; }
	public String getManualText() { return "Manual"; }
	public String getAnimateText() { return "Animate"; }
	public String getCollectText() { return "Collect"; }
	public String getTurnCardText() { return "Turn Card"; }
	public String getDrawText() { return "Draw"; }
	public String getOneText() { return "One"; }
	public String getThreeText() { return "Three"; }
	public String getScoringText() { return "Scoring"; }
	public String getStandardText() { return "Standard"; }
	public String getVegasText() { return "Vegas"; }
	public String getNoneText() { return "None"; }
	public String getTimerText() { return "Timer"; }
	public String getTotalsText() { return "Totals"; }
	public String getStreaksText() { return "Streaks"; }
	public String getWinsText() { return "Wins"; }
	public String getLossesText() { return "Losses"; }
	public String getRateText() { return "Rate"; }
	public String getCurrentText() { return "Current"; }
	public String getScoreText() { return "Score"; }
	public String getBestText() { return "Best"; }
	public String getTimeText() { return "Time"; }
	
	/**
	 * These return the private arrays themselves, so a caller that writes into one changes what
	 * every later call returns.
	 */
	public String[] getAboutLines() { return aboutLines; }
	public String[] getLastGameLines() { return lastGameLines; }
	public String[] getResignLines() { return resignLines; }
	public String[] getRestartLines() { return restartLines; }
	/**
	 * kind picks the result lines: 0 gives score and time, 1 score only, 2 time only. Any other
	 * value, such as 3 or -1, gives just the congratulations line.
	 */
	public String[] getResultLines(int kind) {
		switch (kind) {
		case 1: return scoreLines;
		case 2: return timeLines;
		case 0: return scoreTimeLines;
		default: return congratsLines;
		}
	}
	
	/**
	 * One string: a rules paragraph, a blank line made by the two \n, then a key list whose items
	 * end in ;\n except the last.
	 */
	public String getRulesText() {
		return 
		" The goal of Solitaire is to split all cards in the deck into four home stacks, " +
		"one for each suit. The cards in the home stacks must be placed in ascending order, " +
		"from Ace to King. Moves to a row stack must be made in descending order, " +
		"alternating colors. Multiple cards can be moved from one row stack to another " +
		"as long as they are properly ordered. Only a sequence of cards starting with a King " +
		"can be moved to an empty row stack.\n\n" +
		"* To start a new game, press the 'Start' button;\n" +
		"* To make a move, first use the arrow keys to move the cursor over a card and press the" +
		" 'Fire' button to select it (Press the 'Fire' button multiple times to select a sequence " +
		"of cards). Then go to the desired new position and press the 'Fire' button again to " +
		"complete your move;\n" +
		"* To undo press the '1' button;\n" +
		"* To redo press the '3' button;\n" +
		"* To resign a game, press the 'Menu' button and select 'Resign';\n" +
		"* To restart a game, press the 'Menu' button and select 'Restart';\n" +
		"* To change the options, press the 'Menu' button and select 'Options'." +
		" Use the left and right arrow keys to change the selected option. ";
	}
}
