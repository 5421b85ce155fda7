/*
 * Base for screens hosted by ScreenCanvas: it holds the canvas, an optional title, one OK and one
 * back command, and the listener that soft-key commands go to; subclasses supply paint and may
 * override the show, hide and key hooks.
 */
package com.obvora.ui.screen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class Panel
{

	public final ScreenCanvas canvas;
	public Command okCommand;
	public Command backCommand;
	public CommandListener listener;
	public String title = null;
	
	public Panel(ScreenCanvas inCanvas)
	{
		canvas = inCanvas;
	}

	public void onShow()
	{}

	public void onHide()
	{}

	public int getAreaWidth()
	{
		return canvas.getWidth();
	}
	
	public int getAreaHeight()
	{
		// A titled panel loses one bar height to the title bar ScreenCanvas paints over it.
		return title == null ? canvas.getContentHeight() : canvas.getContentHeight() - ScreenCanvas.barHeight;
	}
	
	public void requestRepaint()
	{
		canvas.repaint();
	}
	
	public abstract void paint(Graphics inGraphics);
	
	public void addCommand(Command inCommand)
	{
		// One command per slot: a later command of the same kind replaces the earlier one, and
		// types other than OK, BACK and CANCEL are ignored; ScreenCanvas reads the slots only in
		// updateCommands.
		switch (inCommand.getCommandType())
		{
		case Command.BACK:
		case Command.CANCEL:
			backCommand = inCommand;
			break;
		
		case Command.OK:
			okCommand = inCommand;
		}
	}
	
	public void removeCommand(Command inCommand)
	{
		if (inCommand == okCommand)
			okCommand = null;
		if (inCommand == backCommand)
			backCommand = null;
	}
	
	public void setListener(CommandListener inListener)
	{
		listener = inListener;
	}
	
	public void keyPressed(int inKeyCode)
	{}

	public void keyReleased(int inKeyCode)
	{}
	
	public void setTitle(String inTitle)
	{
		title = inTitle;
	}
	
	public String getTitle()
	{
		return title;
	}

}
