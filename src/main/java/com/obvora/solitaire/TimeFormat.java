/*
 * Formats a second count as minutes and seconds, two digits each: 605 gives 10:05.
 */
package com.obvora.solitaire;

public class TimeFormat {

	/** Formats seconds as mm:ss. */
	public static String formatTime(int seconds) {
		int minutes = seconds / 60;
		seconds %= 60;
		return (minutes < 10 ? "0" : "") + minutes + (seconds < 10 ? ":0" : ":") + seconds;
	}
}
