/*
 * Holds the shared look and services for the menus: colors, text palettes, the bitmap font,
 * padding and spacing, plus the MIDlet and timer. Items read font, padding and spacing through
 * their owner's style, so font must be loaded before any item is measured or painted.
 */
package com.obvora.menu;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

import com.obvora.solitaire.text.LabelBase;

public class Theme {

	public final int whiteColor = 0xFFFFFF;
	public final int darkGrayColor = 0x404040;
	/**
	 * Some colors carry alpha in the high byte for translucent fills.
	 */
	public final int shadowColor = 0xAF808080;
	public final int dimColor = 0xAF000000;
	public final int paperColor = 0xFFFFFF;
	public final int midGrayColor = 0x969696;
	public final int accentColor = 0x8080FF;
	public final int glassColor = 0x7F7F7F7F;
	
	public BitmapFont font;
	/**
	 * Palettes are built from ARGB colors.
	 */
	final public int[] normalPalette = BitmapFont.makePalette(0xFFFFFF80);
	final public int[] dimPalette = BitmapFont.makePalette(0xFF808080);
	final public int[] highlightPalette = BitmapFont.makePalette(0xFFFF0000);
	final public int width = 175;
	public int padding = 4;
	public int spacing = 1;
	
	public final MIDlet midlet;
	public final Timer timer;
	public LabelBase labels;

	public Theme(MIDlet midlet, Timer timer)
	{
		this.midlet = midlet;	
		this.timer = timer;
	}
	
	public void loadComic()
	{
		// Loads the font only once; later calls return early.
		if ( font != null )
			return;
		
		try {
			font = BitmapFont.load(getClass().getResourceAsStream("/img/comic.png"));
		}
		catch(Exception e)
		{
			// On failure font stays null, so a later call tries again.
			e.printStackTrace();
		}
	}
}
