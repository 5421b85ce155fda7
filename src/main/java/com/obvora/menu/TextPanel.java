/*
 * A scrolling text screen built on MenuList: the constructor wraps the content into lines and
 * appends each as a left-aligned TextItem in a single column. refresh sizes that column to the
 * area width and uses the font height as the row height, places the panel below the title bar when
 * there is a title, then installs it as the canvas overlay. paint clears the background before the
 * list draws its rows.
 */
package com.obvora.menu;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.obvora.ui.screen.ScreenCanvas;

public class TextPanel extends MenuList{

	private final BitmapFont textFont;
	
	public TextPanel(ScreenCanvas canvas, BitmapFont textFont, String content, Theme style)
	{
		super(canvas, style, 1, false);
		this.textFont = textFont;
		// Wraps to the area width less 8 pixels.
		String[] lines = wrapText(content, this.textFont, getAreaWidth() - 4 - 4);
		for (int lineIndex = 0; lineIndex < lines.length; lineIndex += 1) {
			TextItem line = new TextItem(this, lines[lineIndex], this.textFont);
			// not centered: drawn from the left edge
			line.setAlignment(1);
			append(line);
		}
	}
	
	public void refresh()
	{
		final int width = getAreaWidth();
		final int height = getAreaHeight();

		setColumnWidth(0, width);
		
		setRowHeight(textFont.getHeight());

		// With a title, rows start below the bar height; otherwise they start at the top.
		setBounds(0, title == null ? 0: ScreenCanvas.barHeight, width, height );
		
		updateSelection();
		canvas.setOverlay(this);
	}
	
	public void paint(Graphics g)
	{
		final int w = getAreaWidth();
		final int h = canvas.getHeight();
		g.setColor(backgroundColor);
		// Clears the full canvas height, not just the area height.
		g.fillRect(0, 0, w, h);
		super.paint(g);
	}
	
	public static String[] wrapText(String content, BitmapFont font, int width)
	{
		Vector lines = new Vector();
		
		int lineStart = 0;
		int rightMostBreakIndex = 0;
		
		int n = content.length();
		
		// Running k up to n with a virtual '\n' at the end flushes the last line.
		for ( int k = 0; k <= n; k++)
		{
			char ch = k < n ? content.charAt(k) : '\n';
			if ( ch != ' ' && ch != '\n')
				continue;
			
			// Measures from the line start to the current break; e.g. "aa bb cc" with one-unit
			// chars and width 5 passes at k = 2 and 5, then fails at k = 8.
			int lineWidth = font.stringWidthRange(content, lineStart, k - lineStart);
			
			if ( lineWidth > width)
			{
				// cut word
				final int b = rightMostBreakIndex == lineStart ? k : rightMostBreakIndex;
				lines.addElement(content.substring(lineStart, b));
				
				lineStart = b;
			}
			
			rightMostBreakIndex = k;
			
			if ( ch == '\n')
			{
				lines.addElement(content.substring(lineStart, rightMostBreakIndex));
				
				// Skips the newline so the next line begins after it.
				lineStart = k + 1;
				rightMostBreakIndex = k + 1;
			}
		}
		
		String[] s = new String[lines.size()];
		Enumeration enumeration = lines.elements();
		
		for (int i = 0; enumeration.hasMoreElements(); i++)
			s[i] = (String)enumeration.nextElement();
		
		return s;
	}
}
