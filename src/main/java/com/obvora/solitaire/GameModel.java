package com.obvora.solitaire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Stores all the state of a Klondike solitaire game: the piles, the deck,
 * the cards in hand, the score, the undo history and the statistics.
 */
public class GameModel {
	/** No game in progress; the options may be changed. */
	public static final int GAME_IDLE = 0;
	/**
	 * GAME_MOVING: lifted cards wait in the hand for moveTo. GAME_UNDOING: the hand holds a drawn
	 * or turned-up card, or the cards of a one-step move being undone. GAME_RESUMED: set by
	 * readState; moveFrom ignores clicks until resume(). reset() and writeState treat GAME_WON
	 * like GAME_IDLE.
	 */
	public static final int GAME_STARTED = 1;
	public static final int GAME_MOVING = 2;
	public static final int GAME_WON = 3;
	public static final int GAME_RESUMED = 4;
	public static final int GAME_UNDOING = 5;

	// pile indices
	private static final int STOCK = 0;
	/**
	 * Indices into PileSet: 0 stock, 1 waste, 2-5 foundations, 6-12 tableau, 13-19 face-down
	 * cards. Tableau pile i has its face-down pile at i - TABLEAU + PACK, so pile 8 maps to 15.
	 */
	private static final int CYCLE = 1;
	private static final int FOUNDATION = 2;
	private static final int TABLEAU = 6;
	// face-down cards under each tableau pile
	private static final int PACK = 13;

	// statistics entries of one profile
	private static final int WINS = 0;
	private static final int LOSSES = 1;
	private static final int LONGEST_SUCCESS_STREAK = 2;
	private static final int LONGEST_FAIL_STREAK = 3;
	private static final int CURRENT_SUCCESS_STREAK = 4;
	private static final int HIGHEST_SCORE = 5;
	private static final int BEST_TIME = 6;

	private int mode;

	private int drawCount, variant, score, elapsed, redealsLeft;
	private boolean timed;

	private final PileSet piles;
	private final Deck deck;
	private int lastTarget;
	private final Pile hand;
	private final MoveHistory moves;
	private final Vector history;
	private int historyIndex;

	/**
	 * Seven entries per profile. There are 2 draw settings x 3 variants x 2 timer settings = 12
	 * profiles, so 84 ints.
	 */
	private int[] statistics;

	public GameModel() {
		piles = new PileSet();
		deck = new Deck();
		// Up to 13 cards, the longest tableau run (king to ace).
		hand = new Pile(Pile.TYPE_FOUNDATION, 13);
		// Room for 11 moves: a waste card can target 7 tableau piles and 4 foundations.
		moves = new MoveHistory(11);
		history = new Vector(10);
		statistics = new int[84];

		drawCount = 0;
		variant = 0;
		timed = false;
		score = 0;

		reset();
	}

	// offset of the statistics for the current draw count, variant and timer setting
	private int profileOffset() {
		// Assumes drawCount 0..1 and variant 0..2; other values index past the 84 entries.
		// Example: drawCount 1, variant 2, timed gives 42 + 28 + 7 = 77, entries 77..83.
		return 42 * drawCount + 14 * variant + 7 * (timed ? 1 : 0);
	}

	/**
	 * Resets the board, counting a game in progress as lost.
	 */
	public void reset() {
		if (mode != GAME_IDLE && mode != GAME_WON) {
			int offset = profileOffset();
			statistics[LOSSES + offset]++;
			// CURRENT_SUCCESS_STREAK is signed: positive counts wins in a row, negative counts
			// losses in a row. A loss after 3 wins gives -1; a loss at -2 gives -3.
			if (statistics[CURRENT_SUCCESS_STREAK + offset] <= 0)
				statistics[CURRENT_SUCCESS_STREAK + offset]--;
			else
				statistics[CURRENT_SUCCESS_STREAK + offset] = -1;
			if (-statistics[CURRENT_SUCCESS_STREAK + offset] >
					statistics[LONGEST_FAIL_STREAK + offset])
				statistics[LONGEST_FAIL_STREAK + offset]
						= -statistics[CURRENT_SUCCESS_STREAK + offset];
			// A lost game can still set the highest score, but only when scoring is on.
			if (variant != 0
					&& statistics[HIGHEST_SCORE + offset] < score)
				statistics[HIGHEST_SCORE + offset] = score;
		}
		mode = GAME_IDLE;
		hand.clear();
		history.removeAllElements();
		historyIndex = -1;

		// -1 means unlimited and uncounted. In variants 1 and 2, drawCount 0 allows no free redeal
		// and any other value allows 2.
		switch (variant) {
			case 0:
				redealsLeft = -1;
				break;
			case 1:
				if (drawCount == 0)
					redealsLeft = 0;
				else
					redealsLeft = 2;
				break;
			case 2:
				if (drawCount == 0)
					redealsLeft = 0;
				else
					redealsLeft = 2;
				break;
		}

		elapsed = 0;

		// Deals a face-down board so the idle screen shows every card: 24 in the stock plus 1 to 7
		// face-down, 24 + 28 = 52.
		piles.resetAll();
		deck.shuffle(false);

		dealTo(STOCK, 24);
		dealTo(PACK + 0, 1);
		dealTo(PACK + 1, 2);
		dealTo(PACK + 2, 3);
		dealTo(PACK + 3, 4);
		dealTo(PACK + 4, 5);
		dealTo(PACK + 5, 6);
		dealTo(PACK + 6, 7);
	}

	/**
	 * Shuffles the deck and deals a new game, and enters the GAME_STARTED
	 * game mode.
	 * @param shuffle false to deal the cards of the last game again.
	 */
	public void newGame(boolean shuffle) {
		// Counts an unfinished game as lost; the board it deals is cleared again right away.
		reset();

		piles.resetAll();

		mode = GAME_STARTED;

		deck.shuffle(shuffle);

		// 24 stock + 7 face-up + 0..6 face-down (21) = 52; each face-down pile ends one short of
		// its capacity.
		dealTo(STOCK, 24);
		dealTo(TABLEAU + 0, 1);
		dealTo(TABLEAU + 1, 1);
		dealTo(TABLEAU + 2, 1);
		dealTo(TABLEAU + 3, 1);
		dealTo(TABLEAU + 4, 1);
		dealTo(TABLEAU + 5, 1);
		dealTo(TABLEAU + 6, 1);
		dealTo(PACK + 0, 0);
		dealTo(PACK + 1, 1);
		dealTo(PACK + 2, 2);
		dealTo(PACK + 3, 3);
		dealTo(PACK + 4, 4);
		dealTo(PACK + 5, 5);
		dealTo(PACK + 6, 6);

		// reset() keeps the score, so in variant 2 it carries over between games, each deal
		// costing 52. setOptions clears it only when an option changes.
		if (variant != 2)
			score = 0;
		else
			score -= 52;
	}

	public Deck getDeck() {
		return deck;
	}

	/**
	 * Cards come off the deck in order, so the order of the dealTo calls decides the deal.
	 */
	private void dealTo(int targetPile, int count) {
		Pile pile = piles.getPile(targetPile);
		for (int i = 0; i < count; i++) {
			pile.push(deck.draw());
		}
	}

	public int getState() {
		return mode;
	}

	public PileSet getPiles() {
		return piles;
	}

	/**
	 * Sets the game options; the score is cleared if any of them changes.
	 *
	 * @param drawCount the draw setting.
	 * @param variant the scoring variant (0 means no scoring).
	 */
	public void setOptions(int drawCount, int variant, boolean timed) {
		if (this.drawCount != drawCount || variant != this.variant ||
				timed != this.timed)
			score = 0;
		this.drawCount = drawCount;
		this.variant = variant;
		this.timed = timed;
	}

	public int getDrawCount() {
		return drawCount;
	}

	public int getVariant() {
		return variant;
	}

	/**
	 * Checks if we will be able to redeal the remaining cards.
	 * @return true if you can redeal, false if you are
	 *         not allowed another one.
	 */
	public boolean canRedeal() {
		// Only variant 2 refuses a redeal; in variant 1, redealsLeft at 0 costs points but still
		// redeals.
		if (variant == 2 && redealsLeft == 0)
			return false;
		return true;
	}

	public int getScore() {
		return score;
	}

	public int getElapsed() {
		return elapsed;
	}

	/**
	 * Updates the time elapsed and recalculates the score, if the points
	 * depend on that.
	 * @return the new time elapsed
	 */
	public int tick() {
		elapsed++;
		// Variant 1 loses 2 points every 10 ticks, floored at 0: a score of 3 becomes 1 at tick 30
		// and 0 at tick 40.
		if (variant == 1 && elapsed % 10 == 0) {
			score -= 2;
			if (score < 0)
				score = 0;
		}
		return elapsed;
	}

	public boolean hasScoring() {
		return variant != 0;
	}

	public boolean isTimed() {
		return timed;
	}

	/**
	 * Leaves the game resumed mode and enters the game started mode.
	 */
	public void resume() {
		if (mode == GAME_RESUMED)
			mode = GAME_STARTED;
	}

	public int getLastTarget() {
		return lastTarget;
	}

	/**
	 * Picks up card(s) from the given pile into the hand.
	 * Alters the game state, but does not do any graphical updates.
	 * @param source the pile the user wants to take the card(s) from
	 * @param undo true to pick up the cards of the current history move
	 *        from this pile, in order to undo it.
	 */
	public void moveFrom(int source, boolean undo) {
		if ((mode == GAME_STARTED || mode == GAME_MOVING
				|| mode == GAME_UNDOING)) {
			Pile pile = piles.getPile(source);
			if (undo) {
				// Pops until the current history move's card reaches the hand, so that card must
				// be in this pile and historyIndex must be 0 or more.
				Move a = (Move) history.elementAt(historyIndex);
				int card = -1;
				while (card != a.card) {
					card = pile.pop();
					hand.push(card);
				}
				// With moves empty, moveTo takes its undo path instead of matching a listed move.
				moves.clear();

				lastTarget = source;

				// moves within one pile and stock-to-cycle moves
				// are put back as a single step
				if (a.source != a.target && (a.source != STOCK
						|| a.target != CYCLE))
					mode = GAME_MOVING;
				else
					mode = GAME_UNDOING;
			} else {
				switch (pile.getType()) {
					case Pile.TYPE_STOCK:
						// Draws one card into the hand as a stock-to-waste move; moveTo finishes
						// it.
						if (pile.getSize() > 0) {
							int card = pile.pop();
							hand.push(card);
							moves.clear();
							moves.push(new Move(source, CYCLE, card));
							lastTarget = source;
							mode = GAME_UNDOING;
						} else if (piles.getPile(CYCLE).getSize() > 0) {
							boolean doRefill = true;
							// At 0 free redeals, variant 1 redeals with a penalty and variant 2
							// refuses; above 0, one free redeal is used up.
							if (redealsLeft >= 0) {
								if (redealsLeft == 0) {
									switch (variant) {
										case 1:
											// puts a penalty in the score
											// for resetting the pile...
											if (piles.getPile(CYCLE)
													.getSize() > 0)
												applyScore(
														STOCK, STOCK, false);
											break;
										case 2:
											// no more redeals allowed
											doRefill = false;
											break;
										default:
											break;
									}
								} else
									redealsLeft--;
							}
							if (doRefill) {
								Pile cycle = piles.getPile(CYCLE);
								// Popping the waste onto the stock reverses it, so the first card
								// drawn ends on top again.
								while (cycle.getSize() > 0)
									pile.push(cycle.pop());
								// Moves made before a redeal cannot be undone.
								history.removeAllElements();
								historyIndex = -1;
							}
						}
						return;
					case Pile.TYPE_TABLEAU:
						if (pile.getSize() == 0 && hand.getSize() == 0) {
							// turn up the next face-down card of this pile
							Pile hidden = piles.getPile(source - TABLEAU + PACK);
							if (hidden.getSize() != 0) {
								int card = hidden.pop();
								hand.push(card);
								moves.clear();
								// Source equal to target marks a turned face-down card; scoring
								// and undo rely on this.
								moves.push(new Move(source, source, card));
								lastTarget = source;
								mode = GAME_UNDOING;
							}
							return;
						}
						break;
					default:
						if (pile.getSize() == 0 && hand.getSize() == 0)
							return;
						break;
				}

				// Lifts one card at a time until the pile's top card has a target, so the shortest
				// movable run is taken. Waste and foundations give up one card at most.
				boolean hasMoves = false;
				while (pile.getSize() > 0 && !hasMoves) {
					// On success, this call leaves the moves list that moveTo matches the drop
					// target against.
					if (listMovesFrom(source).size() > 0)
						hasMoves = true;
					int card = pile.pop();
					hand.push(card);
					if (pile.getType() == Pile.TYPE_WASTE
							|| pile.getType() == Pile.TYPE_FOUNDATION)
						break;
				}
				if (!hasMoves) {
					// No card had a target: the cards go back in their old order.
					while (hand.getSize() > 0)
						pile.push(hand.pop());
					mode = GAME_STARTED;
				} else {
					lastTarget = source;
					mode = GAME_MOVING;
				}
			}
		}
	}

	/**
	 * Drops the cards in hand onto the given pile: makes a listed move,
	 * undoes the current history move, or puts the cards back.
	 */
	public void moveTo(int target) {
		if ((mode == GAME_MOVING || mode == GAME_UNDOING)) {
			Pile dst = piles.getPile(target);
			Move a = new Move(0, 0, 0); // dummy for iteration
			if (mode == GAME_UNDOING && moves.size() > 0) {
				if (dst.getType() == Pile.TYPE_WASTE) {
					// Hand cards go onto the waste bottom first, keeping their order.
					for (int i = 0; i < hand.getSize(); i++)
						dst.push(hand.getCard(i));

					if (historyIndex == history.size() - 1
							&& history.size() > 0) {
						Object lastElement = history.lastElement();
						history.removeAllElements();
						history.addElement(lastElement);
						historyIndex = 0;
					}

					a.source = lastTarget;
					a.target = target;
					a.card = hand.getCard(0);
					pushHistory(a);

					// Stock draws are not scored.
					if (lastTarget != STOCK)
						applyScore(a.source, a.target, false);

					hand.clear();
				} else {
					int top = hand.pop();
					dst.push(top);
					// Scored as a move within one pile: +5 in variant 1.
					applyScore(target, target, false);

					if (historyIndex == history.size() - 1
							&& history.size() > 0) {
						Object lastElement = history.lastElement();
						history.removeAllElements();
						history.addElement(lastElement);
						historyIndex = 0;
					}

					a.source = lastTarget;
					a.target = target;
					a.card = top;
					pushHistory(a);
				}
				mode = GAME_STARTED;

				return;
			} else {
				int size = moves.size();
				for (int i = 0; i < size; i++) {
					moves.copyTo(i, a);
					if (a.target == target) {
						// The hand's top is the deepest lifted card, the run's bottom, so that
						// card is recorded. Popping the hand rebuilds the run in order.
						a.card = hand.peek();
						pushHistory(a);
						while (hand.getSize() > 0) {
							dst.push(hand.pop());
							// Scored once per card moved.
							applyScore(a.source, a.target, false);
						}
						mode = GAME_STARTED;
						int sum = 0;
						for (int j = FOUNDATION; j < FOUNDATION + 4; j++) {
							sum += piles.getPile(j).getSize();
						}
						// 4 foundations of 13 cards each: the game is won.
						if (sum == 52) {
							int offset = profileOffset();
							statistics[WINS + offset]++;
							if (statistics[CURRENT_SUCCESS_STREAK + offset]
									>= 0)
								statistics[CURRENT_SUCCESS_STREAK + offset]++;
							else
								statistics[CURRENT_SUCCESS_STREAK + offset]
										= 1;
							if (statistics[CURRENT_SUCCESS_STREAK + offset]
									> statistics[LONGEST_SUCCESS_STREAK +
											offset])
								statistics[LONGEST_SUCCESS_STREAK + offset]
										= statistics[CURRENT_SUCCESS_STREAK +
										offset];
							if (variant != 0
									&& statistics[HIGHEST_SCORE + offset]
									< score)
								statistics[HIGHEST_SCORE + offset] = score;
							// BEST_TIME 0 means no time has been recorded yet.
							if (timed && (statistics[BEST_TIME + offset]
									> elapsed || statistics[BEST_TIME +
									offset] == 0))
								statistics[BEST_TIME + offset]
										= elapsed;
							mode = GAME_WON;
						}
						return;
					}
				}
				if (history.size() > 0 && historyIndex > -1) {
					// check if the target clicked is the source of the
					// current history move, i.e. the move is undone.
					((Move) history.elementAt(historyIndex)).copyTo(a);
					// Counts as an undo only if the cards were lifted from where the current move
					// put them and are dropped on its source.
					if (a.source == target && a.target == lastTarget) {
						historyIndex--;
						if (target == STOCK && lastTarget == CYCLE) {
							for (int wasteCount = 0; wasteCount <
									hand.getSize(); wasteCount++)
								dst.push(hand.getCard(wasteCount));
							hand.clear();
						} else
							while (hand.getSize() > 0) {
								int card = hand.pop();

								// A turned-up card goes back under its tableau pile, face down.
								if (a.source == a.target && dst.getType() ==
										Pile.TYPE_TABLEAU)
									piles.getPile(target - TABLEAU +
											PACK).push(card);
								else
									dst.push(card);
							}
						// Scored with source and target swapped. In variant 1 each undone scored
						// move nets -2: +10 then -12, -15 then +13, +5 then -7. Variant 2 reverses
						// exactly.
						applyScore(a.target, a.source, true);
						mode = GAME_STARTED;
						return;
					}
				}

				// Cards go back one at a time. If a card put back has a target, it is lifted again
				// with the rest of the hand, leaving a shorter run in GAME_MOVING.
				Pile src = piles.getPile(lastTarget);
				src.push(hand.pop());
				while (hand.getSize() > 0) {
					src.push(hand.pop());

					if (listMovesFrom(lastTarget).size() > 0) {
						int pop = src.pop();
						hand.push(pop);
						break;
					}
				}
				if (hand.getSize() == 0)
					mode = GAME_STARTED;
			}
		}
	}

	// records a move after the current history position, dropping the
	// following entries if they differ; keeps at most 30 moves.
	private void pushHistory(Move a) {
		// Redoing the same move as the next entry keeps the later entries.
		if (historyIndex < history.size() - 1) {
			Move current = (Move) history.elementAt(historyIndex + 1);
			if (current.source != a.source || current.target != a.target ||
					current.card != a.card) {
				history.setSize(historyIndex + 1);
				history.addElement(new Move(a.source, a.target, a.card));
			}
		} else {
			// The index shifts with the dropped entry, so it still points at the same move.
			if (history.size() >= 30) {
				history.removeElementAt(0);
				historyIndex--;
			}
			history.addElement(new Move(a.source, a.target, a.card));
		}
		historyIndex++;
	}

	// updates the score for a move between two piles, depending on the
	// scoring variant.
	private void applyScore(int source, int target, boolean undo) {
		switch (variant) {
			case 1:
				// Redeal after the free ones: -100 with drawCount 0, else -20.
				if (source == STOCK && target == STOCK) {
					if (drawCount == 0)
						score -= 100;
					else
						score -= 20;
				} else if (source == CYCLE && target == STOCK) {
					score -= 2;
				} else if (target >= FOUNDATION
						&& target < FOUNDATION + 4
						&& (source < FOUNDATION
						|| source >= FOUNDATION + 4)) {
					if (!undo)
						score += 10;
					else
						score += 13;
				} else if (source >= FOUNDATION
						&& source < FOUNDATION + 4
						&& (target < FOUNDATION
						|| target >= FOUNDATION + 4)) {
					if (!undo)
						score -= 15;
					else
						score -= 12;
				} else if (source == target && target >= TABLEAU
						&& target < PACK) {
					if (!undo)
						score += 5;
					else
						score -= 7;
				} else if (source == CYCLE && target >= TABLEAU
						&& target < PACK) {
					score += 5;
				} else if (target == CYCLE && source >= TABLEAU
						&& source < PACK) {
					score -= 7;
				}
				// Only variant 1 is floored at 0; a variant 2 score can go negative.
				if (score < 0)
					score = 0;
				break;
			case 2:
				if (target >= FOUNDATION
						&& target < FOUNDATION + 4)
					score += 5;
				else if (source >= FOUNDATION
						&& source < FOUNDATION + 4)
					score -= 5;
				break;
		}
	}

	// checks that card source may be put on card target: with raise set,
	// as on a tableau pile, else as on a foundation.
	private boolean canStack(int source, int target, boolean raise) {
		Card moved = deck.getCard(source);
		Card onto = deck.getCard(target);

		// Tableau needs one rank lower and the other color; a foundation needs the same suit and
		// one rank higher. Rank 1 starts a foundation, and 13 may fill an empty tableau pile.
		if (raise) {
			if (moved.color != onto.color && moved.rank + 1 == onto.rank)
				return true;
		} else {
			if (moved.suit == onto.suit && moved.rank - 1 ==
					onto.rank)
				return true;
		}

		return false;
	}

	public MoveHistory listMovesFrom(int from) {
		// Fills and returns the shared moves field, overwriting the last call's list. Only the
		// pile's top card is checked.
		moves.clear();
		if (mode != GAME_STARTED && mode != GAME_MOVING)
			return moves;

		if (piles.getPile(from).getSize() == 0)
			return moves;

		Move m = new Move(0, 0, 0);

		int card = piles.getPile(from).peek();

		for (int i = TABLEAU; i < PACK; i++) {
			if (i == from)
				continue;
			if (piles.getPile(i).getSize() == 0) {
				// the pile is empty: only a king may go there, and only
				// if no face-down cards are left under it.
				if (piles.getPile(i - TABLEAU +
						PACK).getSize() == 0
						&& deck.getCard(card).rank == 13) {
					m.source = from;
					m.target = i;
					moves.push(m);
				}
			} else if (canStack(card,
					piles.getPile(i).peek(), true)) {
				m.source = from;
				m.target = i;
				moves.push(m);
			}
		}

		// Foundations need an empty hand, so a lifted run never goes there.
		for (int i = FOUNDATION; i < TABLEAU; i++) {
			int size = piles.getPile(i).getSize();
			if (size == 0) {
				// the foundation is empty: only an ace may go there.
				if (hand.getSize() == 0 &&
						deck.getCard(card).rank == 1) {
					m.source = from;
					m.target = i;
					moves.push(m);
				}
			} else if (hand.getSize() == 0
					&& canStack(card,
					piles.getPile(i).peek(), false)) {
				m.source = from;
				m.target = i;
				moves.push(m);
			}
		}

		return moves;
	}

	// like listMovesFrom, but only lists moves to the foundations whose card
	// is at most two ranks above the lowest foundation card.
	public MoveHistory listSafeMoves(int from) {
		// A fresh list with one slot per foundation; the shared moves list is untouched.
		MoveHistory safe = new MoveHistory(4);
		if (mode != GAME_STARTED && mode != GAME_MOVING) 
			return safe;
		
		if (piles.getPile(from).getSize() == 0)
			return safe;
		
		Move m = new Move(0, 0, 0);

		int card = piles.getPile(from).peek();
		// min is the lowest foundation top rank, or 0 if any foundation is empty. With tops 3, 5,
		// 4, 6, cards up to rank 5 are listed; with an empty foundation, only aces and twos.
		int min = 13;
		
		for (int i = FOUNDATION; i < TABLEAU; i++) {
			Pile pile = piles.getPile(i);
			if (pile.getSize() <= 0) {
				min = 0;
				break;
			}
			int rank = deck.getCard(pile.peek()).rank;
			if (min > rank)
				min = rank;
		}

		for (int i = FOUNDATION; i < TABLEAU; i++) {
			int size = piles.getPile(i).getSize();
			if (size == 0) {
				if (hand.getSize() == 0 &&
						deck.getCard(card).rank == 1) {
					m.source = from;
					m.target = i;
					safe.push(m);
				}
			} else if (hand.getSize() == 0
					&& deck.getCard(card).rank <= min+2
					&& canStack(card,
							piles.getPile(i).peek(), false)) {
				m.source = from;
				m.target = i;
				safe.push(m);
			}
		}
		return safe;
	}

	public MoveHistory getMoveList() {
		return moves;
	}

	public Move currentMove() {
		// Copies are returned, so callers cannot change the history.
		if (historyIndex == -1)
			return null;
		Move a = (Move) history.elementAt(historyIndex);
		return new Move(a.source, a.target, a.card);
	}

	public Move nextMove() {
		if (history.size() - 1 == historyIndex)
			return null;
		Move a = (Move) history.elementAt(historyIndex + 1);
		return new Move(a.source, a.target, a.card);
	}

	public Pile getHand() {
		return hand;
	}

	public int[] getStatistics(boolean raw) {
		// raw returns the live 84-entry array; otherwise a copy of the current profile's 7
		// entries, in the order WINS to BEST_TIME.
		if (raw)
			return statistics;
		int[] stats = new int[7];
		int offset = profileOffset();
		for (int i = 0; i < stats.length; i++) {
			stats[i] = statistics[i + offset];
		}
		return stats;
	}

	public void clearStatistics() {
		int offset = profileOffset();
		for (int i = 0; i < 7; i++) {
			statistics[i + offset] = 0;
		}
	}

	public void readStatistics(DataInputStream in) throws IOException {
		for (int i = 0; i < statistics.length; i++) {
			statistics[i] = in.readInt();
		}
	}

	public void writeStatistics(DataOutputStream out) throws IOException {
		for (int i = 0; i < statistics.length; i++) {
			out.writeInt(statistics[i]);
		}
	}

	/**
	 * A generic routine that reads both the game state and the options
	 * into the game model, depending on what is applicable.
	 * (I.e. skips the state details if no game is on progress).
	 */
	public void readState(DataInputStream in) throws IOException {
		// the mode the game was saved in
		int store = in.readInt();
		// The order must match writeState: statistics follow the game state here, but come first
		// in the idle branch. A saved win is read like an idle game.
		if (store != GAME_IDLE && store != GAME_WON) {
			piles.readAll(in);
			deck.readOrder(in);
			drawCount = in.readInt();
			variant = in.readInt();
			timed = in.readBoolean();
			score = in.readInt();
			elapsed = in.readInt();
			redealsLeft = in.readInt();
			readStatistics(in);
			historyIndex = in.readInt();
			int size = in.readInt();
			for (int i = 0; i < size; i++) {
				Move a = new Move(0, 0, 0);
				a.read(in);
				history.addElement(a);
			}
			mode = GAME_RESUMED;
		} else {
			readStatistics(in);
			drawCount = in.readInt();
			variant = in.readInt();
			timed = in.readBoolean();
			score = in.readInt();
			mode = GAME_IDLE;
		}
	}

	/**
	 * A generic routine that writes both the game state and the options
	 * into the game model, depending on what is applicable.
	 * (I.e. skips the state details if no game is on progress).
	 */
	public void writeState(DataOutputStream out) throws IOException {
		// readState reads this first to choose which layout follows.
		out.writeInt(mode);
		if (mode != GAME_IDLE && mode != GAME_WON) {
			piles.writeAll(out);
			deck.writeOrder(out);
			out.writeInt(drawCount);
			out.writeInt(variant);
			out.writeBoolean(timed);
			out.writeInt(score);
			out.writeInt(elapsed);
			out.writeInt(redealsLeft);
			writeStatistics(out);
			out.writeInt(historyIndex);
			int size = history.size();
			out.writeInt(size);
			for (int i = 0; i < size; i++) {
				Move a = (Move) history.elementAt(i);
				a.write(out);
			}
		} else {
			writeStatistics(out);
			out.writeInt(drawCount);
			out.writeInt(variant);
			out.writeBoolean(timed);
			out.writeInt(score);
		}
	}
}
