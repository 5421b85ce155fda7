package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stack of cards, stored as card numbers, with a type and a fixed
 * capacity.
 */
public class Pile {
	public static final int TYPE_STOCK = 0;
	public static final int TYPE_WASTE = 1;
	public static final int TYPE_FOUNDATION = 2;
	public static final int TYPE_TABLEAU = 3;

	private final int[] cards;
	private int size;
	private final int type;

	/**
	 * Sets the type of the pile and the maximum number of cards.
	 *
	 * @param type the Pile type (see the TYPE_ constants)
	 * @param maxSize the maximum number of cards in this pile
	 */
	public Pile(int type, int maxSize) {
		this.type = type;
		cards = new int[maxSize];
		size = 0;
	}

	public int getType() {
		return type;
	}

	/**
	 * size-- , return array[size]
	 */
	public int pop() {
		// Popping or peeking an empty pile, or pushing past maxSize, throws
		// ArrayIndexOutOfBoundsException.
		return cards[--size];
	}

	public int peek() {
		return cards[size - 1];
	}

	/**
	 * array[size++] = i;
	 */
	public void push(int i) {
		cards[size++] = i;
	}

	/**
	 * Index 0 is the bottom card.
	 */
	public int getCard(int i) {
		if (i >= size)
			throw new ArrayIndexOutOfBoundsException(i);
		return cards[i];
	}

	public int getSize() {
		return size;
	}

	public void clear() {
		size = 0;
	}

	/**
	 * Performs a fast copy of the elements to
	 * another pile. Disregards pile type.
	 */
	public void copyTo(Pile target) {
		// The target needs capacity for at least this pile's size.
		target.size = this.size;
		for (int i = 0; i < size; i++)
			target.cards[i] = cards[i];
	}

	public void readFrom(DataInputStream in) throws IOException {
		// A stored size above maxSize throws after size is set, leaving the pile partly read.
		size = in.readInt();
		for (int i = 0; i < size; i++)
			cards[i] = in.readInt();
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(size);
		for (int i = 0; i < size; i++)
			out.writeInt(cards[i]);
	}
}
