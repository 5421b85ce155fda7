package com.obvora.solitaire;

/**
 * A playing card: rank 1 (ace) to 13 (king), suit 0 to 3 (spades, hearts,
 * diamonds, clubs) and color 0 (black) or 1 (red).
 */
public class Card {
	public final int rank;
	public final int color;
	public final int suit;

	/**
	 * No range check: rank, color and suit are stored as given.
	 */
	public Card(int rank, int color, int suit) {
		this.rank = rank;
		this.color = color;
		this.suit = suit;
	}
}
