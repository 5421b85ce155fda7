/*
 * A single-column menu row that shows a Command's label. Its width counts only toward column 0,
 * and it keeps the empty key handler inherited from Item.
 */
package com.obvora.menu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class CommandItem extends Item {

	public final Command command;

	public CommandItem(MenuList owner, Command command) {
		super(owner);
		this.command = command;
	}

	public int preferredWidth() {
		return getColumnWidth(0);
	}

	public int getColumnWidth(int column) {
		if (column > 0) {
			// Returning 0 means this row never widens columns other than the first.
			return 0;
		}
		Theme style = owner.style;
		return style.font.stringWidth(command.getLabel()) + 2 * style.padding;
	}

	public void paint(Graphics g, int x, int y, int width, int height,
			int[] columnWidths, boolean selected) {
		Theme style = owner.style;
		BitmapFont font = style.font;

		// set up colors
		if (selected) {
			font.setPalette(style.normalPalette);
		} else if (focused) {
			font.setPalette(style.normalPalette);
		} else {
			font.setPalette(style.dimPalette);
		}

		x += style.padding;

		// Centers the text vertically within the row height.
		y = y + (height - font.getHeight()) / 2;

		font.drawString(g, command.getLabel(), x, y);

	}

}
