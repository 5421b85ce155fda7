/*
 * Fixed-capacity list of moves whose slots are created up front and then overwritten by copying,
 * so callers can reuse the Move objects they pass.
 */
package com.obvora.solitaire;

public class MoveHistory {

	private final Move[] items;
	private int count;
	
	public MoveHistory(int maxCount) {
		items = new Move[maxCount];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new Move(0, 0, 0);
		}
		count = 0;
	}

	public void push(Move item) {
		// Past maxCount pushes without clear, items[count] throws ArrayIndexOutOfBoundsException.
		item.copyTo(items[count]);
		++count;
	}

	public int size() {
		return count;
	}

	public void clear() {
		count = 0;
	}

	public void copyTo(int i, Move item) {
		if (i >= count) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		items[i].copyTo(item);
	}
}
