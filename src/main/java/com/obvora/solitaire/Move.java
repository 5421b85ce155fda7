/*
 * Holds one move as three public ints, with copy and stream methods. read and write use the same
 * field order, four bytes each, so a written move reads back unchanged.
 */
package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Move {

	public int source;
	public int target;
	public int card;
	
	public Move(int source, int target, int card) {
		this.source = source;
		this.target = target;
		this.card = card;
	}

	public void copyTo(Move dest) {
		dest.source = source;
		dest.target = target;
		dest.card = card;
	}

	public void read(DataInputStream input) throws IOException {
		source = input.readInt();
		target = input.readInt();
		card = input.readInt();
	}

	public void write(DataOutputStream output) throws IOException {
		output.writeInt(source);
		output.writeInt(target);
		output.writeInt(card);
	}
}
