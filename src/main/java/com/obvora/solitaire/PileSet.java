package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The piles of the game board, indexed by number.
 */
public class PileSet {
	private final Pile[] piles;

	public PileSet() {
		// 20 piles: stock, waste, 4 foundations, 7 tableau piles, then 7 face-down piles.
		piles = new Pile[20];

// The stock.
		piles[0] = new Pile(Pile.TYPE_STOCK, 24);

// The waste.
		piles[1] = new Pile(Pile.TYPE_WASTE, 24);

// The four foundations.
		for (int i = 0; i < 4; i++)
			piles[2 + i] = new Pile(Pile.TYPE_FOUNDATION, 13);

// The seven tableau piles and the face-down cards under each of them.
		for (int i = 0; i < 7; i++) {
			piles[6 + i] = new Pile(Pile.TYPE_TABLEAU, 13);
			// Face-down pile i holds up to i+1 cards, as many as reset() deals; tableau piles hold
			// 13, a king-to-ace run.
			piles[13 + i] = new Pile(Pile.TYPE_TABLEAU, i+1);
		}
	}

	public Pile getPile(int which) {
		return piles[which];
	}

	public void resetAll() {
		for (int i = 0; i < piles.length; i++) {
			piles[i].clear();
		}
	}

	public void readAll(DataInputStream in) throws IOException {
		// Read and written in index order; both must stay the same.
		for (int i = 0; i < piles.length; i++) {
			piles[i].readFrom(in);
		}
	}

	public void writeAll(DataOutputStream out) throws IOException {
		for (int i = 0; i < piles.length; i++) {
			piles[i].writeTo(out);
		}
	}
}
