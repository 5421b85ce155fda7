/*
 * A menu row that draws one string per column, stepping across the grid by the widths the list
 * passes in. Callers fill labels after construction; the column count is fixed when the row is
 * created.
 */
package com.obvora.menu;

import javax.microedition.lcdui.Graphics;

public class RowItem extends Item {
	public final String[] labels;
	/**
	 * When non-null, this replaces the focus-based palette for this row.
	 */
	public int[] palette;

	public RowItem(MenuList owner, int columns) {
		super(owner);
		labels = new String[columns];
		palette = null;
	}

	public int preferredWidth() {
		int width = 0;
		for (int i = 0; i < labels.length; i++) {
			width += getColumnWidth(i);
		}
		return width;
	}

	public int getColumnWidth(int column) {
		Theme style = owner.style;
		// labels[column] must be filled before the list measures this row.
		return style.font.stringWidth(labels[column]) + 2 * style.padding;
	}

	public void paint(Graphics g, int x, int y, int width, int height,
			int[] columnWidths, boolean selected) {
		Theme style = owner.style;
		BitmapFont font = style.font;

		// set up colors
		if (selected) {
			if (this.focused) {
				font.setPalette(style.normalPalette);
			} else {
				font.setPalette(style.dimPalette);
			}
		} else {
			if (this.focused) {
				font.setPalette(style.normalPalette);
			} else {
				font.setPalette(style.dimPalette);
			}
		}
		// Palette override
		if (this.palette != null)
			font.setPalette(this.palette);
									
		x += style.padding;
		
		y += (height - font.getHeight()) / 2;

		for (int i = 0; i < labels.length; i++) {
			font.drawString(g, labels[i], x, y);
			// columnWidths needs at least labels.length entries.
			x += columnWidths[i];
		}
	}

}
