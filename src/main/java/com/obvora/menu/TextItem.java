/*
 * A non-interactive line of text drawn in its own font, centered by default or left-aligned. It
 * starts unfocused and reports a column width of 0, so it never widens the grid's columns.
 */
package com.obvora.menu;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {
	private final BitmapFont font;
	private int alignment;
	private final String text;
	private int[] palette;

	public TextItem(MenuList owner, String text, BitmapFont font) {
		super(owner);
		this.font = font;
		this.text = text;
		// 2 = centered
		this.alignment = 2;
		// The palette is fixed here to the theme's normal palette.
		this.palette = owner.style.normalPalette;
		setFocused(false);
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int preferredWidth() {
		Theme style = owner.style;
		return font.stringWidth(text) + 2 * style.padding;
	}

	public int getColumnWidth(int column) {
		return 0;
	}

	public void paint(Graphics g, int x, int y, int width, int height,
			int[] columnWidths, boolean selected) {
		font.setPalette(this.palette);

		y += (height - this.font.getHeight()) / 2;

		// Centering uses the full item width; e.g. width 100 and text width 40 draw at x + 30. Any
		// other alignment value draws at x with no padding.
		if (this.alignment == 2) {
			font.drawString(g, this.text,
					x + (width - font.stringWidth(this.text)) / 2, y);
		} else {
			font.drawString(g, text, x, y);
		}
	}
}
