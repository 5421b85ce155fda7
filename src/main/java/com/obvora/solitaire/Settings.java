/*
 * Holds the user's options, serialises them field by field, and pushes the language and game
 * options into a GameContext.
 */
package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import com.obvora.solitaire.text.LabelBase;

public class Settings {
	public int drawCount = 0;
	public int variant = 0;
	public boolean timed = false;
	public boolean animate = true;
	public boolean autoCollect = true;
	public boolean autoTurn = true;
	public String language = "en";

	public void applyTo(GameContext gameContext) {
		GameModel game = gameContext.model;
		gameContext.theme.labels = LabelBase.forLanguage(language);
		// Locks the model and passes draw count, variant and timer only while it is GAME_IDLE, so
		// a game in progress keeps its options; setOptions clears the score when any of them
		// differ.
		synchronized (game) {
			if (game.getState() == GameModel.GAME_IDLE)
				game.setOptions(drawCount, variant, timed);
		}
	}

	/**
	 * Reads in the exact order writeSettings writes, so changing one requires changing the other.
	 */
	public void readSettings(DataInputStream in) throws IOException {
		drawCount = in.readInt();
		variant = in.readInt();
		timed = in.readBoolean();
		animate = in.readBoolean();
		autoCollect = in.readBoolean();
		autoTurn = in.readBoolean();
		language = in.readUTF();
	}

	public void writeSettings(DataOutputStream out) throws IOException {
		out.writeInt(drawCount);
		out.writeInt(variant);
		out.writeBoolean(timed);
		out.writeBoolean(animate);
		out.writeBoolean(autoCollect);
		out.writeBoolean(autoTurn);
		out.writeUTF(language);
	}
}
