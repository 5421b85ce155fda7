package com.obvora.menu;

import javax.microedition.lcdui.Graphics;

// Items maintain their selection states internally. It's up to them how to
// render the frame for selection, if at all.
public abstract class Item {
    /**
     * The owner supplies the Theme used for every measurement and paint.
     */
    public final MenuList owner;
    public boolean focused;

    public Item(MenuList owner) {
        this.owner = owner;
        // Items start focused, so subclasses paint them with the normal palette. TextItem turns
        // this off.
        this.focused = true;
    }
    /** Draw this item within the given bounds.
     * 
     * @param g Graphics context
     * @param x Item left location
     * @param y Item top location
     * @param width Item width
     * @param height Item height
     * @param columnWidths Width of the columns in this grid
     * @param isFocused True if this item is selected.
     */
    public abstract void paint(Graphics g, int x, int y, int width, int height,
            int[] columnWidths, boolean isFocused);

    /**
     * 
     * @param column Column number
     * @return The width of the given column.
     */
    public abstract int getColumnWidth(int column);

    /**
     * 
     * @return The preferred height of this item.
     */
    public int rowHeight() {
        Theme style = owner.style;
        // For example, a font height of 12 with spacing 1 gives a row height of 14.
        return style.font.getHeight() + 2 * style.spacing;
    }

    /**
     * 
     * @return The preferred width of this item.
     */
    public abstract int preferredWidth();

    /**
     * Ignores keys by default. Subclasses set event.handled when they consume one.
     */
    public void handleKey(MenuList.MenuEvent event) {

    }

    public void setFocused(boolean isFocused) {
        this.focused = isFocused;
    }

    public boolean isFocused() {
        return this.focused;
    }
}
