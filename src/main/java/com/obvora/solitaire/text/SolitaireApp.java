package com.obvora.solitaire.text;

import javax.microedition.lcdui.Display;

import com.obvora.solitaire.Launcher;
import com.obvora.ui.screen.ScreenCanvas;

/**
 * Joins the MIDlet to the display: startApp shows the splash, whose onShow
 * launches the game; shutdown ends the MIDlet.
 */
public class SolitaireApp
{
	/**
	 * Must be set before onShow or shutdown runs, as both call through it.
	 */
	public static Launcher launcher;
	/**
	 * The one instance whose onShow launches the game.
	 */
	public static final SolitaireApp splash = new SolitaireApp();
	
	public static void start(Display inDisplay, ScreenCanvas inCanvas)
	{
		inDisplay.setCurrent(inCanvas);
	}
	
	public static void shutdown()
	{
		launcher.notifyDestroyed();
	}
	
	public void onShow()
	{
		launcher.launch();
	}
}
