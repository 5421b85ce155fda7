/*
 * Builds the 52 cards once and deals from a separate array of card indices, so shuffling and
 * saving only touch ints. shuffle permutes that index array in place and resets the draw position.
 * draw then hands out indices from the end, and getCard maps each one back to its card.
 */
package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class Deck {

	private final Card[] cards;
	private final int[] order;
	private final Random random;
	private int drawn;
	
	public Deck() {
		cards = new Card[52];

		int index = 0;
		for (int i = 1; i <= 13; ++i, ++index) 
			cards[index] = new Card(i, 0, 0);
		for (int i = 1; i <= 13; ++i, ++index) 
			cards[index] = new Card(i, 1, 1);
		for (int i = 1; i <= 13; ++i, ++index) 
			cards[index] = new Card(i, 1, 2);
		for (int i = 1; i <= 13; ++i, ++index) 
			cards[index] = new Card(i, 0, 3);
		
		order = new int[cards.length];
		for (int i = 0; i < order.length; ++i)
			order[i] = i;
		random = new Random(System.currentTimeMillis());
	}
	
	
	public void shuffle(boolean reorder) {
		if (reorder) {
			int count = cards.length;
			for (int i = cards.length - 1; i >= 0; --i) {
				// count is always i + 1 here, so k falls in 0..i. For example, i = 51 and nextInt
				// -105 give -105 % 52 = -1, so k = 1.
				int k = Math.abs(random.nextInt() % count);
				// swap i and k elements:
				int m = order[i];
				order[i] = order[k];
				order[k] = m;
			
				--count;
			}
		}
		drawn = cards.length;
	}

	public int draw() {
		// Needs a prior shuffle. The 53rd draw after it makes drawn -1, and the array access
		// throws.
		--drawn;
		return order[drawn];
	}

	public Card getCard(int cardIndex) {
		return cards[cardIndex];
	}
	
	public void readOrder(DataInputStream input) throws IOException {
		for (int i = 0; i < cards.length; ++i) {
			order[i] = input.readInt();
		}
	}

	public void writeOrder(DataOutputStream output) throws IOException {
		for (int i = 0; i < cards.length; ++i) {
			output.writeInt(order[i]);
		}
	}
}
