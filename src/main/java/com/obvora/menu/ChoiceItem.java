/*
 * A menu row showing a label in column 0 and a cycling value in column 1, with optional arrows on
 * each side of the value. The list sizes its columns from getColumnWidth, passes the resulting
 * widths back into paint, and routes key events to handleKey, which steps selectedIndex around
 * options. options must be non-empty because paint reads options[selectedIndex].
 */
package com.obvora.menu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceItem extends Item {
	private final Size arrowSize = new Size(9, 15);
	private final int arrowWidth = 9;
	public final String label;
	public final String[] options;
	public int selectedIndex;
	/**
	 * Static, so the first constructed item loads it and every later instance reuses it.
	 */
	private static Image arrowImage = null;
	private boolean showArrows;

	public ChoiceItem(MenuList owner, String label, String[] options) {
		super(owner);
		this.label = label;
		this.options = options;
		selectedIndex = 0;
		showArrows = false;
		if (arrowImage == null)
			try {
				// If loading fails the field stays null and the next constructor retries.
				arrowImage = Image.createImage("/img/arrows.png");
			} catch (Exception e) {
			}
	}

	public int preferredWidth() {
		return getColumnWidth(0) + getColumnWidth(1);
	}

	public int getColumnWidth(int column) {
		Theme style = owner.style;
		int width = 0;
		switch (column) {
		case 0:
			width = style.font.stringWidth(label) + 2 * style.padding;
			break;
		case 1:
			for (int i = 0; i < options.length; i++) {
				width = Math.max(width, style.font.stringWidth(options[i]));
			}
			// The widest option plus padding on both arrows and both sides; e.g. option widths 30
			// and 42 with padding 4 give 42 + 16 + 18 = 76.
			width += 4 * style.padding + 2 * arrowSize.width;
			break;
		}
		return width;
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

		y += (height - font.getHeight()) / 2;

		font.drawString(g, label, x, y);

		x += columnWidths[0];

		// The value is drawn just right of the left arrow's slot, one padding in.
		font.drawString(g, options[selectedIndex], x + arrowSize.width
				+ style.padding, y);

		// draw arrows if the item is selected
		if (selected || showArrows) {
			y += (font.getHeight() - arrowSize.height) / 2;
			g.setClip(x, y, arrowSize.width, arrowSize.height);
			// The image holds two 9-pixel frames side by side; shifting it left by one frame under
			// a 9-pixel clip shows the second frame.
			g.drawImage(arrowImage, x - arrowWidth, y, 0);

			// Moves to the right arrow slot; with a column width of 76 and padding 4 it starts at
			// 76 - 8 - 9 = 59 from the column start.
			x += columnWidths[1] - 2 * style.padding - arrowSize.width;
			g.setClip(x, y, arrowSize.width, arrowSize.height);
			g.drawImage(arrowImage, x, y, 0);
		}
	}

	public void handleKey(MenuList.MenuEvent event) {
		switch (event.action) {
		case Canvas.LEFT:
			// Wraps backwards, so with three options index 0 becomes 2.
			selectedIndex = selectedIndex - 1;
			if (selectedIndex < 0)
				selectedIndex = options.length - 1;
			event.handled = true;
			break;
		case Canvas.RIGHT:
		case Canvas.FIRE:
			selectedIndex = selectedIndex + 1;
			if (selectedIndex >= options.length)
				selectedIndex = 0;
			event.handled = true;
			break;
		}
	}

}
