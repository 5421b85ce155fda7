/*
 * MIDlet entry point that builds the shared Theme and ScreenCanvas, shows a logo splash panel,
 * then builds the GameContext on a low-priority background thread and starts it. launch()
 * initializes only once, starts the loader only when neither a game nor a loader exists, and
 * otherwise resumes the existing game; pause and destroy are forwarded to the game once it exists.
 */
package com.obvora.solitaire;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.obvora.menu.Theme;
import com.obvora.solitaire.text.SolitaireApp;
import com.obvora.ui.screen.ScreenCanvas;

public class Launcher extends MIDlet implements Runnable
{
	
	private ScreenCanvas canvas;
	private Image logo;
	private Thread loaderThread;
	private GameContext game;
	private SplashScreen splash;
	private Theme context;
	private boolean started;
	
	public void initialize()
	{
		loaderThread = null;
		game = null;
		context = new Theme(this, new Timer());
		canvas = new ScreenCanvas(context);
		
		try
		{
			// A load failure is swallowed, leaving logo null.
			logo = Image.createImage("/img/logo.png");
		}
		catch (Exception e)
		{}
		
		canvas.setCurrentScreen(splash = new SplashScreen(canvas, logo));
	}
	
	public synchronized void launch()
	{
		if (!started)
		{
			started = true;
			initialize();
		}
		
		if (game == null && loaderThread == null)
		{
			SolitaireApp.start(Display.getDisplay(this), canvas);
			(loaderThread = new Thread(this)).start();
		}
		else if (game != null)
		{
			game.resume();
		}
	}
	
	public void pauseApp()
	{
		if (game != null)
			game.pause();
	}
	
	public void destroyApp(boolean inUnconditional)
	{
		if (game != null)
			game.destroy(inUnconditional);
		SolitaireApp.shutdown();
	}
	
	/**
	 * Synchronized on the Launcher like launch(), so the loader cannot go on until launch() has
	 * returned and released the lock.
	 */
	public synchronized void run()
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		long startTime = System.currentTimeMillis();
		
		try
		{
			Thread.sleep(300L);
		}
		catch (Exception e)
		{}
		
		loaderThread = null;
		context.loadComic();
		game = new GameContext(context, canvas, logo);
		// Launcher drops its own splash and logo references before the gc hint.
		splash = null;
		logo = null;
		System.gc();
		long elapsed = System.currentTimeMillis() - startTime;
		
		// Keep the splash screen up for at least 1.5 seconds
		if (elapsed < 1500L)
		{
			try
			{
				Thread.sleep(1500L - elapsed);
			}
			catch (Exception e)
			{}
		}
		
		game.start();
	}
	
	public void startApp()
	{
		SolitaireApp.splash.onShow();
	}
	
	public Launcher()
	{
		SolitaireApp.launcher = this;
	}
}
