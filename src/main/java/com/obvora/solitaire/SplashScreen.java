/*
 * Panel that fills the whole canvas with one solid colour and draws the logo centred on it.
 */
package com.obvora.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.obvora.ui.screen.Panel;
import com.obvora.ui.screen.ScreenCanvas;

public class SplashScreen extends Panel
{
	
	private final Image logo;
	
	public void paint(Graphics inGraphics)
	{
		int width = this.canvas.getWidth();
		int height = this.canvas.getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		// Graphics.setColor keeps only the low 24 bits, so the top byte has no effect.
		inGraphics.setColor(0xFF008000);
		inGraphics.fillRect(0, 0, width, height);
		inGraphics.drawImage(logo, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public SplashScreen(ScreenCanvas inCanvas, Image inImage)
	{
		super(inCanvas);
		logo = inImage;
	}
}
