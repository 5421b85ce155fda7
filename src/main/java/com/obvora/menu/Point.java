package com.obvora.menu;

/** Point is just a container for an X coordinate and a Y coordinate.
 */
public class Point {
	/**
	 * Fields are public and mutable, and nothing validates them.
	 */
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
