/*
 * Declares, as abstract getters, the texts the screens show: command and soft key labels, option
 * and statistics captions, multi-line dialog texts and the rules. forLanguage picks the
 * implementation.
 */
package com.obvora.solitaire.text;

/**
 * The texts of the game in one language; the screens read them from
 * Theme.labels.
 */
public abstract class LabelBase {

	/** The texts for a language code; English is the only one. */
	public static LabelBase forLanguage(String language) {
		// The argument is ignored: every language code gets a new Labels.
		return new Labels();
	}

	/**
	 * GameContext builds its Start, Menu, Back, Yes, No, OK and About commands from these
	 * single-line labels.
	 */
	public abstract String getStartText();
	public abstract String getMenuText();
	public abstract String getOkText();
	public abstract String getCancelText();
	public abstract String getBackText();
	public abstract String getExitText();
	public abstract String getHelpText();
	public abstract String getAboutText();
	public abstract String getYesText();
	public abstract String getNoText();
	public abstract String getRestartText();
	public abstract String getResignText();
	public abstract String getResetText();
	public abstract String getUndoText();
	public abstract String getHintText();

	public abstract String getOptionsText();
	public abstract String getStatisticsText();
	public abstract String getOptionsCaption();
	public abstract String getStatisticsCaption();
	public abstract String getOnText();
	public abstract String getOffText();
	public abstract String getAutoText();
	public abstract String getManualText();
	public abstract String getAnimateText();
	public abstract String getCollectText();
	public abstract String getTurnCardText();
	public abstract String getDrawText();
	public abstract String getOneText();
	public abstract String getThreeText();
	public abstract String getScoringText();
	public abstract String getStandardText();
	public abstract String getVegasText();
	public abstract String getNoneText();
	public abstract String getTimerText();
	public abstract String getTotalsText();
	public abstract String getStreaksText();
	public abstract String getWinsText();
	public abstract String getLossesText();
	public abstract String getRateText();
	public abstract String getCurrentText();
	public abstract String getScoreText();
	public abstract String getBestText();
	public abstract String getTimeText();

	public abstract String[] getAboutLines();
	/**
	 * Dialog texts, one array element per line. GameContext tells its questions apart by comparing
	 * these arrays by reference, so its Yes and No handling relies on each getter returning the
	 * same array on every call.
	 */
	public abstract String[] getLastGameLines();
	public abstract String[] getResignLines();
	public abstract String[] getRestartLines();
	/** 0: score and time, 1: score, 2: time, else neither. */
	public abstract String[] getResultLines(int kind);
	public abstract String getRulesText();
}
