/*
 * Full-screen canvas hosting one current Panel and an optional overlay Panel, with a soft-key bar
 * and a title bar drawn over them. topScreen is the overlay when present, else the current panel;
 * it supplies the soft-key labels, the title and the listener, and receives key events. The first
 * soft-key press reveals the bar, which a Timer task slides off after a delay; a soft-key press
 * while the bar shows delivers its command to that listener. Panels get onShow and onHide when
 * swapped while the canvas is shown and when the canvas itself is shown or hidden.
 */
package com.obvora.ui.screen;

import com.obvora.menu.BitmapFont;
import com.obvora.menu.Theme;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas
{
	
	/**
	 * Shared by every canvas and set on the first setMenuVisible from the theme font height plus
	 * 2; it stays 0 until then.
	 */
	public static int barHeight;
	
	private volatile Panel currentScreen;
	private volatile Panel overlayScreen;
	private volatile Panel topScreen;
	private boolean menuVisible;
	private Command leftCommand;
	private Command rightCommand;
	/**
	 * The live slide task; replacing or nulling it makes any older task cancel itself on its next
	 * run.
	 */
	private volatile AnimationTask animation;
	/**
	 * Pixels the soft-key bar has slid down, from 0 up to barHeight.
	 */
	private int animationStep;
	/**
	 * Chosen in the constructor as 0, 1 or 2 and selects the soft-key code table in keyPressed.
	 */
	public int platform;
	/**
	 * Pre-filled pixels for translucent bars; null before the first setMenuVisible or when the
	 * display lacks alpha, in which case bars are filled with a solid colour.
	 */
	private int[] dimBuffer;
	private Theme context;
	
	public ScreenCanvas(Theme inContext)
	{
		context = inContext;
		setFullScreenMode(true);
		menuVisible = false;
		animation = null;
		animationStep = 0;
		String platformName;
		
		// A microedition.platform value containing the first maker name gives 0, the second gives
		// 1, and any other value or a missing property gives 2.
		if ((platformName = System.getProperty("microedition.platform")) != null && platformName.indexOf("SonyEricsson") != -1)
			platform = 0;
		else if ((platformName = System.getProperty("microedition.platform")) != null && platformName.indexOf("Nokia") != -1)
			platform = 1;
		else
			platform = 2;
	}
	
	public void setCurrentScreen(Panel inPanel)
	{
		Panel oldScreen = currentScreen;
		
		if (oldScreen == inPanel)
			return;
		
		Panel oldOverlay = overlayScreen;
		
		// Hooks fire only while shown, since showNotify calls onShow later otherwise; the old
		// overlay is hidden before the old screen, and any overlay is dropped.
		if (isShown())
		{
			if (oldOverlay != null)
				oldOverlay.onHide();
			
			if (oldScreen != null)
				oldScreen.onHide();
			
			if (inPanel != null)
				inPanel.onShow();
		}
		
		overlayScreen = null;
		currentScreen = inPanel;
		topScreen = inPanel;
		updateCommands();
	}
	
	public void setOverlay(Panel inPanel)
	{
		Panel oldOverlay = overlayScreen;
		
		if (oldOverlay == inPanel)
			return;
		
		if (isShown())
		{
			if (oldOverlay != null)
				oldOverlay.onHide();
			
			if (inPanel != null)
				inPanel.onShow();
		}
		
		overlayScreen = inPanel;
		// Clearing the overlay makes the current screen the top again.
		topScreen = inPanel != null ? inPanel : currentScreen;
		updateCommands();
	}
	
	public Panel getOverlay()
	{
		return overlayScreen;
	}
	
	/**
	 * Labels are cached from the top panel's OK (left) and back (right) commands, so this must run
	 * after a panel's commands change.
	 */
	public void updateCommands()
	{
		Panel panel;
		
		if ((panel = topScreen) == null)
			leftCommand = rightCommand = null;
		else
		{
			leftCommand = panel.okCommand;
			rightCommand = panel.backCommand;
		}
		
		repaint();
	}
	
	public int getContentHeight()
	{
		return menuVisible ? getHeight() - barHeight : getHeight();
	}
	
	public final void paint(Graphics inGraphics)
	{
		// Draw order is current panel, overlay, soft-key bar, then title bar, each later layer
		// covering the earlier.
		Panel p = currentScreen;
		Panel p2 = overlayScreen;
		int width = getWidth();
		int bottom = getHeight();
		
		if (p != null)
		{
			inGraphics.setClip(0, 0, width, bottom);
			p.paint(inGraphics);
		}
		
		if (p2 != null)
		{
			if (p2.getTitle() == null)
			{
				inGraphics.setClip(0, 0, width, bottom);
				p2.paint(inGraphics);
			}
			else
			{
				// A titled overlay is drawn below the title bar
				inGraphics.setClip(0, barHeight, width, p.getAreaHeight());
				p2.paint(inGraphics);
			}
		}
		
		if (menuVisible)
		{
			// Soft-key bar, slid down by animationStep while it hides
			int top = bottom - barHeight + animationStep;
			// With barHeight 12 and animationStep 5, the bar starts 7 pixels above the bottom and
			// 7 pixels of it stay visible.
			inGraphics.setClip(0, top, width, barHeight - animationStep);
			
			if (dimBuffer == null)
			{
				inGraphics.setColor(context.darkGrayColor);
				inGraphics.fillRect(0, top, width, barHeight - animationStep);
			}
			else
				inGraphics.drawRGB(dimBuffer, 0, width, 0, top, width, barHeight - animationStep, true);
			
			inGraphics.setColor(context.shadowColor);
			inGraphics.drawLine(0, top, width, top);
			top += 2;
			BitmapFont font;
			(font = context.font).setPalette(context.normalPalette);
			
			if (leftCommand != null)
				font.drawString(inGraphics, leftCommand.getLabel(), 2, top);
			
			if (rightCommand != null)
				font.drawString(inGraphics, rightCommand.getLabel(), width - 2 - font.stringWidth(rightCommand.getLabel()), top);
		}
		
		Panel topPanel = topScreen;
		
		if (topPanel.getTitle() != null)
		{
			inGraphics.setClip(0, 0, width, barHeight);
			
			if (dimBuffer == null)
			{
				inGraphics.setColor(context.darkGrayColor);
				inGraphics.fillRect(0, 0, width, barHeight);
			}
			else
				inGraphics.drawRGB(dimBuffer, 0, width, 0, 0, width, barHeight, true);
			
			inGraphics.setColor(context.dimColor);
			inGraphics.drawLine(0, barHeight - 1, width, barHeight - 1);
			BitmapFont font;
			(font = context.font).setPalette(context.normalPalette);
			String str;
			font.drawString(inGraphics, str = topPanel.getTitle(), (width - font.stringWidth(str)) / 2, 2);
		}
	}
	
	public final void showNotify()
	{
		Panel p = currentScreen;
		Panel p2 = overlayScreen;
		
		// Shown current then overlay; hideNotify reverses the order.
		if (p != null)
			p.onShow();
		
		if (p2 != null)
			p2.onShow();
	}
	
	public final void hideNotify()
	{
		Panel p = currentScreen;
		Panel p2 = overlayScreen;
		
		if (p2 != null)
			p2.onHide();
		
		if (p != null)
			p.onHide();
	}
	
	public final void keyPressed(int inKeyCode)
	{
		Panel p;
		
		if ((p = topScreen) == null)
			return;
		
		CommandListener listener;
		
		// Panels without a listener get every key raw, soft keys included.
		if ((listener = p.listener) == null)
		{
			p.keyPressed(inKeyCode);
			return;
		}
		
		Command cmd = null;
		boolean custom = false;
		
		// Soft-key codes differ between handset makers
		switch (platform)
		{
		case 0:
			switch (inKeyCode)
			{
			case -6:
				cmd = leftCommand;
				custom = true;
				break;
			
			case -7:
			case -11:
				cmd = rightCommand;
				custom = true;
			}
			
			break;
		
		case 1:
			switch (inKeyCode)
			{
			case -6:
				cmd = leftCommand;
				custom = true;
				break;
			
			case -7:
				cmd = rightCommand;
				custom = true;
			}
			
			break;
		
		case 2:
			switch (inKeyCode)
			{
			case -6:
			case KEY_STAR:
				cmd = leftCommand;
				custom = true;
				break;
			
			case -7:
			case KEY_POUND:
				cmd = rightCommand;
				custom = true;
			}
		
		default:
			break;
		}
		
		// Keys that are not soft keys go to the panel.
		if (!custom)
		{
			p.keyPressed(inKeyCode);
			return;
		}
		
		if (leftCommand != null || rightCommand != null)
		{
			// The first soft-key press only shows the bar and schedules its slide; a press while
			// it is visible delivers the command, and a soft key with an empty slot does nothing.
			if (menuVisible)
			{
				if (cmd == null)
					return;
				
				// The scheduled task sees itself replaced and cancels, so the bar stays fully
				// shown.
				animation = null;
				animationStep = 0;
				listener.commandAction(cmd, this);
			}
			else
			{
				setMenuVisible(true);
				// 2000 ms before the bar starts sliding away.
				startAnimation(2000);
				return;
			}
		}
	}
	
	public final void keyReleased(int inKeyCode)
	{
		Panel p;
		
		if ((p = topScreen) != null)
			p.keyReleased(inKeyCode);
	}
	
	public int getGameAction(int inKeyCode)
	{
		// Number keys 2, 4, 6, 8 and 5 map to up, left, right, down and fire whatever the
		// handset's own mapping; other keys fall back to it.
		switch (inKeyCode)
		{
		case KEY_NUM2:
			return Canvas.UP;
		
		case KEY_NUM4:
			return Canvas.LEFT;
		
		case KEY_NUM6:
			return Canvas.RIGHT;
		
		case KEY_NUM8:
			return Canvas.DOWN;
		
		case KEY_NUM5:
			return Canvas.FIRE;
		
		default:
			return super.getGameAction(inKeyCode);
		}
	}
	
	public void setMenuVisible(boolean inShow)
	{
		// The null check doubles as first-call set-up; on displays with two or fewer alpha levels
		// dimBuffer stays null, so barHeight is recomputed on every call.
		if (dimBuffer == null)
		{
			barHeight = context.font.getHeight() + 2;
			
			// Translucent bar background where the display supports alpha
			if (Display.getDisplay(context.midlet).numAlphaLevels() > 2)
			{
				// Two theme colours ORed together and drawn with drawRGB with alpha processing on.
				int color = context.dimColor | context.darkGrayColor;
				int[] buf = new int[getWidth() * barHeight];
				
				for (int i = buf.length - 1; i >= 0; i--)
					buf[i] = color;
				
				dimBuffer = buf;
			}
		}
		
		menuVisible = inShow;
		// Any running slide is abandoned and the bar jumps to fully shown or hidden.
		animation = null;
		animationStep = 0;
		repaint();
	}
	
	public void startAnimation(int inDelay)
	{
		animation = new AnimationTask();
		// Ticks every 30 ms on the theme's shared Timer after inDelay ms; with barHeight 12 the
		// slide takes 12 ticks, about 360 ms.
		context.timer.schedule(animation, inDelay, 30L);
	}
	
	public void onAnimationTick(AnimationTask inTask)
	{
		// Each tick lowers the bar one pixel; at barHeight it is hidden and no task stays current.
		if (++animationStep >= barHeight)
		{
			animationStep = 0;
			animation = null;
			menuVisible = false;
		}
		
		repaint();
	}
	
	final class AnimationTask extends TimerTask
	{
		
		/**
		 * After a finished slide sets animation to null, this task's next run cancels it.
		 */
		public void run()
		{
			// A replaced task stops itself
			if (this != animation)
				cancel();
			else
				onAnimationTick(this);
		}
	}
}
