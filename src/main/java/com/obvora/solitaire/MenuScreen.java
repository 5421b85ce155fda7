/*
 * Menu list of CommandItems whose selection, by the FIRE key or the OK soft command, is turned
 * into the selected row's own Command and relayed to one outside listener.
 */
package com.obvora.solitaire;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.obvora.menu.CommandItem;
import com.obvora.menu.MenuList;
import com.obvora.menu.Theme;
import com.obvora.solitaire.text.LabelBase;
import com.obvora.ui.screen.ScreenCanvas;

public class MenuScreen extends MenuList implements CommandListener
{
	/**
	 * Static: each new MenuScreen replaces both commands for every comparison made against them.
	 */
	public static Command selectCommand;
	public static Command cancelCommand;
	private CommandListener listener;
	
	public void setListener(CommandListener inListener)
	{
		listener = inListener;
	}
	
	public void handleEvent(MenuList.MenuEvent inEvent)
	{
		// Fire selects the highlighted entry
		if (inEvent.action == Canvas.FIRE)
		{
			commandAction(selectCommand, this.canvas);
			inEvent.consumed = true;
		}
		else
			super.handleEvent(inEvent);
	}
	
	public void commandAction(Command inCommand, Displayable inDisplayable)
	{
		// With no highlighted row, selectedIndex below 0, the generic select command is relayed
		// unchanged.
		if (inCommand == selectCommand && selectedIndex >= 0)
			inCommand = ((CommandItem) getItem(selectedIndex)).command;
		
		if (listener != null)
			listener.commandAction(inCommand, canvas);
	}
	
	public MenuScreen(ScreenCanvas inCanvas, Theme inContext)
	{
		super(inCanvas, inContext, 1, true);
		LabelBase text = inContext.labels;
		selectCommand = new Command(text.getOkText(), Command.OK, 1);
		cancelCommand = new Command(text.getCancelText(), Command.CANCEL, 1);
		addCommand(selectCommand);
		addCommand(cancelCommand);
		// The base list reports commands here, while setListener on this class only sets the relay
		// target, which starts null, so commands are dropped until it is set.
		super.setListener(this);
		listener = null;
	}
}
