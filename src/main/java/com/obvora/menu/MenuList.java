/*
 * Shows a bordered, optionally selectable list of Items with an optional header row, a scroll bar
 * and keyboard navigation. layout sizes and centres the box from the items, sets column widths and
 * row height, and prebuilds translucent pixel buffers. refresh then selects the first row whose
 * isFocused() is true and installs the list as the canvas overlay. paint reads scrollTop,
 * selectedIndex and visibleRows, which the move methods and scrollToIndex change under the
 * object's lock via handleEvent. keyPressed handles a key at once and, for navigation, schedules
 * the same MenuEvent on the theme's timer to repeat until scrollTask no longer refers to it.
 */
package com.obvora.menu;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.obvora.ui.screen.Panel;
import com.obvora.ui.screen.ScreenCanvas;

public class MenuList extends Panel
{
    private Item header;
    private final Vector items = new Vector();
    private final int[] columnWidths;
    private int rowHeight;
    private final Rect bounds;
    public boolean selectable;
    /**
     * -1 means no selection; the navigation code only sets it to a row whose isFocused() is true.
     */
    public int selectedIndex;
    /**
     * Index of the first row shown.
     */
    private int scrollTop;
    private int visibleRows;
    private boolean wrapAround;
    /**
     * The one event allowed to repeat; volatile because the timer thread compares against it in
     * MenuEvent.run while key handlers replace or clear it.
     */
    private volatile MenuEvent scrollTask;
    public final Theme style;
    /**
     * Prebuilt ARGB images; null means paint falls back to solid fillRect drawing.
     */
    private int[] backgroundPixels;
    private int[] selectionPixels;
    private int[] scrollTrackPixels;
    private int[] scrollThumbPixels;
    /**
     * ORed onto RGB values in updateBuffers, so its top byte becomes the buffers' alpha.
     */
    private int alpha;
    public int backgroundColor;
    // border bits: 1 top, 2 bottom, 4 left, 8 right
    public int borderFlags;

    public MenuList(ScreenCanvas screen, Theme style, int columnCount, boolean selectable)
    {
        super(screen);

        this.columnWidths = new int[columnCount];
        // Starting at 1 keeps updateVisibleRows from dividing by zero before layout sets a real
        // height.
        this.rowHeight = 1;
        this.bounds = new Rect(0, 0, 0, 0);
        this.selectedIndex = -1;

        this.selectable = selectable;
        this.scrollTop = 0;
        this.wrapAround = true;

        this.style = style;
        this.alpha = style.dimColor;
        this.backgroundColor = style.darkGrayColor | this.alpha;
        // All four border bits set.
        this.borderFlags = 0x00ff;
    }

    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    // layout
    public void layout(int x, int y)
    {
        scrollTop = 0;
        bounds.width = preferredWidth();
        bounds.height = preferredHeight();
        // When the list is taller than the area, the height is cut to the header plus whole rows
        // only: area 100, no header (2) and 15-pixel rows give 2 + 98 / 15 * 15 = 92.
        if (bounds.height > getAreaHeight())
        {
            int headerHeight = header == null ? 2 : header.rowHeight() + 1;
            int itemHeight = itemHeight();
            bounds.height =  headerHeight + (getAreaHeight() - headerHeight) / itemHeight * itemHeight;
        }
        bounds.x = (getAreaWidth() - bounds.width) / 2 + x;
        // Centred in the area, shifted by the given offset, and pushed below the title bar when a
        // title is set.
        bounds.y = (getAreaHeight() - bounds.height) / 2 + y + (title == null ? 0 : ScreenCanvas.barHeight);
        for (int col = 0; col < this.columnWidths.length; col++)
        {
            setColumnWidth(col, columnWidth(col));
        }
        // Must run before updateBuffers: it recomputes visibleRows and fixes rowHeight, and both
        // size the buffers.
        setRowHeight(itemHeight());
        updateBuffers();
        refresh();
    }

    public void refresh()
    {
        updateSelection();
        canvas.setOverlay(this);
    }

    public synchronized void updateSelection()
    {
        selectedIndex = -1;
        // Clearing scrollTask also stops a key repeat in progress.
        scrollTask = null;

        if (!selectable) return;

        for (int i = 0; i < size(); i++)
        {
            if (getItem(i).isFocused())
            {
                selectedIndex = i;
                scrollToIndex(selectedIndex);
                break;
            }
        }
    }

    public void setBorderFlags(int flags)
    {
        borderFlags = flags;
    }

    public void setWrapAround(boolean value)
    {
        wrapAround = value;
    }

    public void append(Item item)
    {
        synchronized (this)
        {
            items.addElement(item);
            // Keeps an existing selection in view; visibleRows and the box size stay as they are
            // until layout runs again.
            if (selectedIndex >= 0) scrollToIndex(selectedIndex);
        }
        requestRepaint();
    }

    public Item getItem(int index)
    {
        return (Item)items.elementAt(index);
    }

    public int size()
    {
        return this.items.size();
    }

    /**
     * Widest cell in this column over all rows; 0 for an empty list.
     */
    public synchronized int columnWidth(int col)
    {
        int res = 0;
        for (int row = 0; row < size(); row++)
        {
            int width = getItem(row).getColumnWidth(col);
            if (width > res) res = width;
        }
        return res;
    }

    /**
     * Sum of column widths, widened to fit the header (columns get 4 pixels of padding there) and
     * each item's own width plus 4, then 4 more for the margins. Columns 30 and 40 with items of
     * width 60 give max(70, 64) + 4 = 74.
     */
    public synchronized int preferredWidth()
    {
        int res = 0;

        for (int col = 0; col < this.columnWidths.length; col++)
        {
            res += columnWidth(col);
        }
        if (header != null)
        {
            res = Math.max(res + 4, header.preferredWidth());
        }
        for (int row = 0; row < size(); row++)
        {
            int width = getItem(row).preferredWidth() + 4;
            if (width > res) res = width;
        }
        // no wider than the screen, which drawRGB does not clip on every host
        return Math.min(res + 2 + 2, getAreaWidth());
    }

    /**
     * Never below 1, so layout's division by row height cannot hit zero on an empty list.
     */
    public synchronized int itemHeight()
    {
        int res = 1;
        for (int row = 0; row < size(); row++)
        {
            int height = getItem(row).rowHeight();
            if (height > res) res = height;
        }
        return res;
    }

    public synchronized int preferredHeight()
    {
        // 2 pixels of frame without a header, else the header's height plus 1, then one itemHeight
        // per row.
        return (header == null ? 2 : header.rowHeight() + 1) + (itemHeight() * size());
    }

    public void setColumnWidth(int col, int width)
    {
        synchronized (this)
        {
            this.columnWidths[col] = width;
        }
        requestRepaint();
    }

    public void setRowHeight(int height)
    {
        synchronized (this)
        {
            rowHeight = height;
            updateVisibleRows();
        }
        requestRepaint();
    }

    /**
     * Buffers are rebuilt because their sizes come from bounds; column widths and row height are
     * kept.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        synchronized (this)
        {
            bounds.x = x;
            bounds.y = y;
            bounds.width = width;
            bounds.height = height;
            updateVisibleRows();
            updateBuffers();
        }
        requestRepaint();
    }

    /**
     * Takes 2 off for the frame and, with a header, rowHeight - 1 more, matching preferredHeight:
     * a height of header + 1 + n * rowHeight leaves exactly n rows. A partial row is dropped by
     * the integer division.
     */
    private void updateVisibleRows()
    {
        int frameHeight = bounds.height - 2;
        if (header != null) frameHeight -= header.rowHeight() - 1;
        visibleRows = frameHeight / rowHeight;
    }

    public synchronized void paint(Graphics g)
    {
        if (backgroundPixels == null)
        {
            g.setColor(style.darkGrayColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        else
        {
            g.drawRGB(backgroundPixels, 0, bounds.width, bounds.x, bounds.y, bounds.width, bounds.height, true);
        }
        int y = bounds.y;
        int headerHeight = 0;
        if (header != null)
        {
            headerHeight = header.rowHeight();
            header.paint(g, bounds.x, y, bounds.width, headerHeight, columnWidths, false);
            // Together with the y++ below, the first row starts at bounds.y + headerHeight, or at
            // bounds.y + 1 without a header.
            y += headerHeight - 1;
        }

        y++;
        int trackHeight = bounds.height - headerHeight;
        int rows = visibleRows;
        int hiddenRows = size() - rows;
        int scrollBarWidth = 0;
        // The bar appears only when rows are hidden, and its 4 pixels are then taken from every
        // row's width.
        if (hiddenRows > 0)
        {
            scrollBarWidth = 4;
            int dx = 0;
            int dy = 0;
            // The bar moves one pixel left of a right border and one pixel down below a top
            // border; top and bottom borders each shorten the track by a pixel.
            if (borderFlags > 0)
            {
                if ((borderFlags & 8) != 0) dx--;
                if ((borderFlags & 1) != 0)
                {
                    dy++;
                    trackHeight--;
                }
                if ((borderFlags & 2) != 0) trackHeight--;
            }
            int barX = dx + bounds.x + bounds.width - scrollBarWidth;
            // Visible share of the track: 5 of 20 rows on a 100-pixel track gives 25.
            int thumbHeight = (rows * trackHeight) / size();
            int barY = dy + bounds.y + headerHeight;
            if (scrollTrackPixels == null)
            {
                g.setColor(style.midGrayColor);
                g.fillRect(barX, bounds.y + headerHeight , 4, trackHeight);
            }
            else
            {
                g.drawRGB(scrollTrackPixels, 0, 4, barX, barY, 4, trackHeight, true);
            }
            // The thumb spans trackHeight - thumbHeight over hiddenRows steps: with 15 hidden and
            // scrollTop 15 it moves 15 * 75 / 15 = 75, flush with the track's end.
            barY += (scrollTop * (trackHeight - thumbHeight)) / hiddenRows;
            if (scrollThumbPixels == null)
            {
                g.setColor(style.darkGrayColor);
                g.fillRect(barX, barY, 4, thumbHeight);
                g.setColor(style.whiteColor);
                g.fillRect(barX, barY + 1, 4, thumbHeight - 2);
            }
            else
            {
                g.drawRGB(scrollThumbPixels, 0, 4, barX, barY, 4, thumbHeight, true);
            }
        }
        // Runs up to scrollTop + visibleRows inclusive, so one extra, partly shown row is painted
        // and cut off by the clip.
        for (int row = scrollTop; row < size() && row <= scrollTop + visibleRows; row++)
        {
            Item item = getItem(row);
            boolean selected = selectedIndex == row;
            // The clip is reset to the box and then narrowed to this row, so an item cannot paint
            // over its neighbours or outside the list.
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            g.clipRect(bounds.x, y, bounds.width, rowHeight);
            if (selected)
            {
                if (selectionPixels != null)
                {
                    g.drawRGB(selectionPixels, 0, bounds.width - 2, (bounds.x + 2) - 1, y, (bounds.width - 2) - scrollBarWidth, rowHeight, true);
                }
                else
                {
                    g.setColor(style.whiteColor);
                    g.fillRect(bounds.x + 2, y, (bounds.width - 2 - 2) - scrollBarWidth, rowHeight);
                }
            }
            item.paint(g, bounds.x + 2, y, bounds.width - 2 - 2 - scrollBarWidth, rowHeight, columnWidths, selected);
            y += rowHeight;
        }

        if (borderFlags > 0)
        {
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

            // Bottom and right edges take the dim colour, top and left the shadow colour.
            g.setColor(style.dimColor);
            if ((borderFlags & 2) != 0) g.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
            if ((borderFlags & 8) != 0) g.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);

            g.setColor(style.shadowColor);
            if ((borderFlags & 1) != 0) g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);
            if ((borderFlags & 4) != 0) g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
        }

    }

    private void updateBuffers()
    {
        // With two or fewer alpha levels all buffers are dropped, and paint uses fillRect instead.
        if (Display.getDisplay(style.midlet).numAlphaLevels() <= 2)
        {
            backgroundPixels =  null;
            selectionPixels = null;
            scrollTrackPixels = null;
            scrollThumbPixels = null;
            return;
        }
        int[] pixels = new int[bounds.width * bounds.height];
        int color = backgroundColor;
        for (int j = pixels.length - 1; j >= 0; j--) pixels[j] = color;
        backgroundPixels = pixels;

        // A zero alpha keeps only the background buffer; the selection and scroll bar then use the
        // fallback fills.
        if (alpha == 0)
        {
            selectionPixels = null;
            scrollTrackPixels = null;
            scrollThumbPixels = null;
            return;
        }

        // Selection image bounds.width - 2 wide: filled with alpha over white, with top row and
        // left column set to translucent black and bottom row and right column to opaque white,
        // which forms a bevel.
        pixels = new int[(bounds.width - 2) * rowHeight];
        color = alpha | 0xffffff;
        for (int j = pixels.length - 1; j >= 0; j--) pixels[j] = color;
        for (int j = 0; j < bounds.width - 2; j++)
        {
            pixels[j] = 0xaf000000;
            pixels[pixels.length - (j + 1)] = 0xffffffff;
        }
        for (int j = 1; j < rowHeight; j++)
        {
            pixels[j * (bounds.width - 2)] = 0xaf000000;
            pixels[((j + 1) * (bounds.width - 2)) - 1] = 0xffffffff;
        }
        selectionPixels = pixels;

        int headerHeight = 0;
        if (header != null)
        {
            headerHeight = header.rowHeight();
        }
        int trackHeight = bounds.height - headerHeight;
        // Scroll bar images use the same border trims and thumb formula as paint, so they only
        // match it while item count, header and borders are unchanged since the last layout or
        // setBounds.
        if (size() - visibleRows > 0)
        {
            if (borderFlags > 0)
            {
                if ((borderFlags & 1) != 0) trackHeight--;
                if ((borderFlags & 2) != 0) trackHeight--;
            }
            pixels = new int[4 * trackHeight];
            color = alpha | 0x7f7f7f;
            for (int j = pixels.length - 1; j >= 0; j--) pixels[j] = color;
            scrollTrackPixels = pixels;

            int thumbHeight = (visibleRows * trackHeight) / size();
            pixels = new int[4 * thumbHeight];
            color = alpha | 0xffffff;
            for (int j = pixels.length - 1; j >= 0; j--) pixels[j] = color;
            // Same bevel as the selection, on a 4-pixel-wide strip.
            for (int j = 0; j < 4; j++)
            {
                pixels[j] = 0xaf000000;
                pixels[pixels.length - (j + 1)] = 0xffffffff;
            }
            for (int j = 1; j < thumbHeight; j++)
            {
                pixels[j * 4] = 0xaf000000;
                pixels[((j + 1) * 4) - 1] = 0xffffffff;
            }
            scrollThumbPixels = pixels;
        }
    }

    /**
     * Moves the window as little as needed to show index: with scrollTop 0 and 5 visible rows,
     * index 7 gives d = 7 - 4 = 3 and scrollTop 3, showing rows 3 to 7. A visible index changes
     * nothing.
     */
    public void scrollToIndex(int index)
    {
        if (scrollTop > index)
        {
            scrollTop = index;
        }
        else
        {
            int d = index - ((scrollTop + visibleRows - 1));
            if (d > 0) scrollTop += d;
        }
    }

    public void moveDown()
    {
        // Largest scrollTop that still fills the window; 10 rows with 4 visible gives 6.
        int lastFirstVisible = size() - visibleRows;
        if (selectable)
        {
            // Searches up to one row past the visible window, so the selection can step onto the
            // row just below and scroll by one.
            for (int row = selectedIndex + 1; row <= scrollTop + visibleRows && row < size(); row++)
            {
                if (getItem(row).isFocused())
                {
                    selectedIndex = row;
                    scrollToIndex(selectedIndex);
                    return;
                }
            }
        }
        // If no row is found, it scrolls one line instead. At the bottom it wraps to the top only
        // when wrapAround is set, then selects the first row whose isFocused() is true on the
        // first page.
        if (scrollTop < lastFirstVisible)
        {
            scrollTop++;
        }
        else if (wrapAround)
        {
            scrollTop = 0;
            if (selectable)
            {
                for (int row = 0; row < visibleRows && row < size(); row++)
                {
                    if (getItem(row).isFocused())
                    {
                        selectedIndex = row;
                        return;
                    }
                }
            }
        }
    }

    public void moveUp()
    {
        if (selectable)
        {
            // Mirror of moveDown: searches back to one row above the window.
            for (int row = selectedIndex - 1; row >= scrollTop - 1 && row >= 0; row--)
            {
                if (getItem(row).isFocused())
                {
                    selectedIndex = row;
                    scrollToIndex(selectedIndex);
                    return;
                }
            }
        }
        if (scrollTop > 0)
        {
            scrollTop--;
        }
        else if (wrapAround)
        {
            // Wrapping shows the last page, clamped to 0 when all rows fit, and selects the lowest
            // row on it whose isFocused() is true.
            scrollTop = size() - visibleRows;
            if (scrollTop < 0) scrollTop = 0;
            if (selectable)
            {
                for (int row = size() - 1; row >= scrollTop; row--)
                {
                    if (getItem(row).isFocused())
                    {
                        selectedIndex = row;
                        return;
                    }
                }
            }
        }
    }

    public void handleEvent(MenuEvent e)
    {
        boolean requireRepaint = false;
        synchronized (this)
        {
            boolean handled = false;
            // The selected item sees the key first; UP and DOWN move the selection only if the
            // item leaves handled false, and other actions stay unhandled.
            if (selectedIndex >= 0)
            {
                getItem(selectedIndex).handleKey(e);
                if (e.handled)
                {
                    handled = true;
                    requireRepaint = true;
                }
            }
            if (!handled)
            {
                switch (e.action)
                {
                // consumed is set here only for UP and DOWN, and keyPressed repeats only consumed
                // events.
                case Canvas.UP: moveUp(); e.handled = true; e.consumed = true; requireRepaint = true; break;
                case Canvas.DOWN: moveDown(); e.handled = true; e.consumed = true; requireRepaint = true; break;
                }
            }
        }
        // The repaint request is made after the lock is released.
        if (requireRepaint) requestRepaint();
    }

    public void keyPressed(int key)
    {
        int gameAction = canvas.getGameAction(key);
        // Replacing scrollTask before handling makes any earlier repeating event cancel itself on
        // its next tick.
        scrollTask = new MenuEvent(this, gameAction);
        MenuEvent event = scrollTask;
        if (event != null) handleEvent(event);
        // keep repeating the key while it is held down
        if ((scrollTask == event) && (event.consumed)) this.style.timer.schedule(event, 600L, 200L);
    }

    public void keyReleased(int key)
    {
        // The scheduled MenuEvent sees the change and cancels itself on its next run.
        scrollTask = null;
    }

    public void onHide()
    {
        // Stops key repeat the same way keyReleased does.
        scrollTask = null;
    }

    /**
     * A key press serving both as the event passed to handleEvent and as the timer task that
     * repeats it.
     */
    public static class MenuEvent extends TimerTask
    {
        private final MenuList menu;
        public final int action;
        public boolean handled;
        public boolean consumed;
        public int ticks;

        public MenuEvent(MenuList menu, int action)
        {
            this.menu = menu;
            this.action = action;
            this.handled = false;
            this.consumed = false;
            this.ticks = 0;
        }

        public void run()
        {
            // A task that is no longer current cancels itself, which ends repeats after release,
            // hide, refresh or a newer press.
            if (this != menu.scrollTask)
            {
                cancel();
                return;
            }
            // handled is reset each tick so the item check in handleEvent reflects only this tick;
            // ticks counts the timer runs.
            handled = false;
            ticks++;
            // handleEvent locks the menu, so timer ticks never interleave with key handling or
            // paint.
            menu.handleEvent(this);
        }
    }
}
