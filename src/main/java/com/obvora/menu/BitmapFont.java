/*
 * Renders ASCII text from a glyph sheet image, colouring each glyph through a 256-entry palette.
 * load reads the sheet's pixels and turns each into an alpha taken from the inverted red channel
 * plus a palette index in the low byte. It also fills in the static metrics table's sheet offsets.
 * makePalette builds a colour ramp that setPalette installs. drawString walks a string and
 * drawChar copies each glyph through the palette into a shared buffer, then blits it; the width
 * methods sum the same per-letter advances, so measured and drawn text agree.
 */
package com.obvora.menu;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    /**
     * One row per character from space to '~', indexed by c - ' ': [0] x of the glyph's pixels in
     * the sheet (filled in by load), [1] pixel width copied, [2] how far drawing starts left of
     * the pen, [3] pen advance. Being static, it is shared by every font, and each load rewrites
     * column 0 with the same values.
     */
    private static int[][] arrLetterRes;
    private int glyphHeight;
    private int[] glyphPixels;
    private int sheetWidth;
    private int[] fontBuffer;
    private int maxGlyphWidth;
    private int[] palette;

    static
    {
        arrLetterRes = new int[][] { { 0xFFFFFFFF, 7, 0, 7 }, { 0, 5, 0, 4 }, { 0, 9, 1, 7 }, { 0, 18, 2, 14 }, { 0, 13, 1, 12 }, { 0, 16, 0, 14 }, { 0, 13, 1, 11 }, { 0, 7, 0, 7 }, { 0, 8, 1, 6 }, { 0, 8, 1, 6 }, { 0, 11, 1, 9 }, { 0, 11, 0, 10 }, { 0, 7, 0, 7 }, { 0, 10, 0, 10 }, { 0, 7, 0, 7 }, { 0, 11, 1, 9 }, { 0, 13, 1, 10 }, { 0, 10, 0, 10 }, { 0, 11, 0, 10 }, { 0, 11, 0, 10 }, { 0, 13, 1, 10 }, { 0, 12, 1, 10 }, { 0, 12, 1, 10 }, { 0, 13, 1, 10 }, { 0, 12, 1, 10 }, { 0, 12, 1, 10 }, { 0, 7, 0, 7 }, { 0, 7, 0, 7 }, { 0, 10, 0, 10 }, { 0, 10, 0, 10 }, { 0, 10, 0, 10 }, { 0, 11, 1, 10 }, { 0, 17, 1, 16 }, { 0, 14, 1, 12 }, { 0, 12, 0, 11 }, { 0, 13, 1, 10 }, { 0, 13, 0, 12 }, { 0, 13, 1, 11 }, { 0, 12, 1, 10 }, { 0, 14, 1, 12 }, { 0, 14, 0, 13 }, { 0, 11, 1, 9 }, { 0, 13, 1, 11 }, { 0, 11, 0, 10 }, { 0, 12, 1, 9 }, { 0, 16, 0, 15 }, { 0, 15, 1, 14 }, { 0, 15, 1, 14 }, { 0, 11, 1, 9 }, { 0, 17, 1, 15 }, { 0, 12, 0, 11 }, { 0, 14, 1, 12 }, { 0, 14, 1, 12 }, { 0, 14, 1, 12 }, { 0, 13, 1, 11 }, { 0, 19, 1, 18 }, { 0, 14, 1, 12 }, { 0, 13, 1, 11 }, { 0, 14, 1, 12 }, { 0, 8, 0, 6 }, { 0, 10, 0, 9 }, { 0, 8, 1, 6 }, { 0, 10, 0, 10 }, { 0, 15, 2, 11 }, { 0, 10, 1, 9 }, { 0, 11, 1, 9 }, { 0, 12, 1, 10 }, { 0, 11, 1, 9 }, { 0, 12, 1, 10 }, { 0, 11, 1, 9 }, { 0, 11, 1, 9 }, { 0, 11, 1, 9 }, { 0, 11, 0, 10 }, { 0, 5, 0, 5 }, { 0, 9, 2, 7 }, { 0, 11, 1, 9 }, { 0, 5, 0, 5 }, { 0, 15, 1, 13 }, { 0, 11, 1, 9 }, { 0, 11, 1, 9 }, { 0, 11, 1, 9 }, { 0, 10, 1, 9 }, { 0, 10, 1, 8 }, { 0, 10, 1, 8 }, { 0, 10, 1, 8 }, { 0, 10, 1, 9 }, { 0, 11, 1, 8 }, { 0, 14, 1, 12 }, { 0, 12, 1, 10 }, { 0, 12, 1, 9 }, { 0, 11, 1, 9 }, { 0, 10, 2, 6 }, { 0, 7, 0, 7 }, { 0, 9, 1, 6 }, { 0, 12, 1, 10 } };
        arrLetterRes[0][0] = -1;
    }

    public static BitmapFont load(InputStream stream)
            throws IOException
    {
        Image image = Image.createImage(stream);

        BitmapFont font = new BitmapFont();
        font.glyphPixels = new int[image.getWidth() * image.getHeight()];
        font.sheetWidth = image.getWidth();
        image.getRGB(font.glyphPixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < font.glyphPixels.length; i++)
        {
            int pixel = font.glyphPixels[i];
            // Subtraction binds tighter than shift, so this is (255 - red) << 24 with green and
            // blue kept: black 0xFF000000 stays opaque, white 0xFFFFFFFF becomes 0x0000FFFF, fully
            // transparent.
            font.glyphPixels[i] = (255 - ((pixel & 0xff0000) >> 16) << 24 | pixel & 0xffff);
        }
        // All glyphs sit side by side in one row, so the sheet's height is the glyph height.
        font.glyphHeight = image.getHeight();
        int spacing = arrLetterRes[0][3];
        font.maxGlyphWidth = arrLetterRes[0][1];
        int offset = arrLetterRes[1][2];
        for (char letter = '!'; letter <= '~'; letter++)
        {
            int index = letter - ' ';
            // A glyph's pixels begin at offset minus its bearing. Trace: '!' gets 0 - 0 = 0 and
            // moves offset to 0 + 4 + 7 = 11; '"' then gets 11 - 1 = 10 and moves offset to 11 + 7
            // + 7 = 25.
            arrLetterRes[index][0] = (offset - arrLetterRes[index][2]);
            offset += arrLetterRes[index][3] + spacing;
            if (font.maxGlyphWidth < arrLetterRes[index][1]) font.maxGlyphWidth = arrLetterRes[index][1];
        }
        // Sized for the widest glyph, so every glyph's rows fit at stride maxGlyphWidth.
        font.fontBuffer = new int[font.glyphHeight * font.maxGlyphWidth];
        return font;
    }

    /**
     * Entry i is the colour with each channel scaled by i/255, rounded down, and a zero alpha
     * byte; for 0xFF8000, entry 128 is red 128, green 128 * 128 / 255 = 64, blue 0, giving
     * 0x804000. The input's top byte is ignored.
     */
    public static int[] makePalette(int color)
    {
        int blue = color & 0xFF;
        int green = color >> 8 & 0xFF;
        int red = color >> 16 & 0xFF;
        int[] array = new int[256];
        for (int i = 0; i < 256; i++)
        {
            int curBlue = i * blue / 255;
            int curGreen = i * green / 255;
            int curRed = i * red / 255;
            array[i] = (curRed << 16 | curGreen << 8 | curBlue);
        }
        return array;
    }

    /**
     * drawChar indexes this array by a pixel's low byte, so a palette of at least 256 entries must
     * be set before any drawString.
     */
    public void setPalette(int[] palette)
    {
        this.palette = palette;
    }

    /**
     * Characters outside '!'..'~', space included, draw nothing, though drawString still advances
     * the pen.
     */
    private final void drawChar(Graphics g, char c, int x, int y)
    {
        if ((c < '!') || (c > '~')) return;
        int bufIndex = 0;
        int scanlineOffset = arrLetterRes[(c - ' ')][0];
        int scanlineSize = arrLetterRes[(c - ' ')][1];
        // a glyph outside the clip is left out, where a phone's drawRGB would clip it
        int left = x - arrLetterRes[(c - ' ')][2];
        if (left < g.getClipX() || y < g.getClipY() || left + scanlineSize > g.getClipX() + g.getClipWidth()
                || y + this.glyphHeight > g.getClipY() + g.getClipHeight()) return;
        for (int y1 = 0; y1 < this.glyphHeight; y1++)
        {
            for (int x1 = 0; x1 < scanlineSize; x1++)
            {
                int pix = this.glyphPixels[scanlineOffset + x1];
                // Colour comes from the palette entry picked by the sheet pixel's low byte, alpha
                // from the top byte made in load.
                this.fontBuffer[(bufIndex + x1)] = (this.palette[(pix & 0xFF)] | pix & 0xFF000000);
            }
            scanlineOffset += this.sheetWidth;
            bufIndex += this.maxGlyphWidth;
        }
        // Drawn at the left edge the clip test checked, with alpha processing so transparent
        // pixels leave the screen unchanged.
        g.drawRGB(this.fontBuffer, 0, this.maxGlyphWidth, x - arrLetterRes[(c - ' ')][2], y, scanlineSize, this.glyphHeight, true);
    }

    // a letter's row in the table; a letter the sheet lacks takes the space's
    private static int[] letterRes(char c)
    {
        return arrLetterRes[(c < ' ') || (c > '~') ? 0 : c - ' '];
    }

    public void drawString(Graphics g, String str, int x, int y)
    {
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            drawChar(g, c, x, y);
            x += letterRes(c)[3];
        }
    }

    public int getHeight()
    {
        return this.glyphHeight;
    }

    /**
     * Sums the advances drawString uses, so the result is where the pen ends relative to x; an
     * empty string gives 0.
     */
    public int stringWidth(String str)
    {
        int width = 0;
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            width += letterRes(c)[3];
        }
        return width;
    }

    /**
     * limit is a count, not an end index: ("Hello", 1, 3) sums 'e', 'l', 'l'. start + limit past
     * the string's end makes charAt throw.
     */
    public int stringWidthRange(String str, int start, int limit)
    {
        int width = 0;
        for (int i = 0; i < limit; i++)
        {
            char c = str.charAt(i + start);
            width += letterRes(c)[3];
        }
        return width;
    }
}
