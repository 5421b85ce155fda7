package com.obvora.menu;

/** Size is just a container for a width value and a height value.
 */
public class Size {
	/**
	 * Fields are public and mutable, and nothing validates them.
	 */
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
