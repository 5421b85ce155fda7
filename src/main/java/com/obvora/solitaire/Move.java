package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Move {

	public int source;
	public int target;
	public int count;
	
	public Move(int source, int target, int count) {
		this.source = source;
		this.target = target;
		this.count = count;
	}

	public void copyTo(Move dest) {
		dest.source = source;
		dest.target = target;
		dest.count = count;
	}

	public void read(DataInputStream input) throws IOException {
		source = input.readInt();
		target = input.readInt();
		count = input.readInt();
	}

	public void write(DataOutputStream output) throws IOException {
		output.writeInt(source);
		output.writeInt(target);
		output.writeInt(count);
	}
}
