/*
 * Callback for one int selection event and one boolean toggle event.
 */
package com.obvora.solitaire;

public interface GameEventListener {
	void onSelect(int number);
	void onToggle(boolean in);
}
