/*
 * Checks GameModel's rules on the model alone, without the screen. Phone.lay sets a position from
 * draw count, variant, timer flag, score and pile contents, Phone.cards reads a pile back, and
 * card and run build card numbers, run giving the ace-up run of a suit. The helpers here pick up
 * and drop in pairs, undo the way GameContext does, and pass a model through writeState and
 * readState. Pile numbers follow GameContext: 0 stock, 1 waste, 2 to 5 foundations, 6 to 12
 * tableau, and 13 to 19 the hidden cards under them.
 */
package com.obvora.solitaire;

import static com.obvora.solitaire.Phone.card;
import static com.obvora.solitaire.Phone.cards;
import static com.obvora.solitaire.Phone.lay;
import static com.obvora.solitaire.Phone.run;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The rules in GameModel that the jobs rest on. */
public class GameModelTest {
	/**
	 * Suit numbers as Card uses them.
	 */
	static final int SPADES = 0, HEARTS = 1, DIAMONDS = 2, CLUBS = 3;

	private final GameModel model = new GameModel();

	/**
	 * Targets of listMovesFrom as a space-separated list, such as "3 4 5".
	 */
	private String targets(int from) {
		MoveHistory moves = model.listMovesFrom(from);
		Move move = new Move(0, 0, 0);
		String list = "";
		for (int i = 0; i < moves.size(); i++) {
			moves.copyTo(i, move);
			list += " " + move.target;
		}
		return list.trim();
	}

	private void move(int from, int to) {
		model.moveFrom(from, false);
		model.moveTo(to);
	}

	/**
	 * Undoes the way GameContext.undo does, but without its state check; currentMove must not be
	 * null.
	 */
	private void undo() {
		Move move = model.currentMove();
		model.moveFrom(move.target, true);
		model.moveTo(move.source);
	}

	@Test
	public void restartDealRepeatsTheCards() {
		model.newGame(true);
		int[][] dealt = new int[20][];
		for (int p = 0; p < 20; p++)
			dealt[p] = cards(model, p);
		// false deals the same order again and starts the game.
		model.newGame(false);
		for (int p = 0; p < 20; p++)
			assertArrayEquals(dealt[p], cards(model, p));
		assertEquals(GameModel.GAME_STARTED, model.getState());
	}

	// where a waste card may go, with the 7 of spades on a tableau pile and the ace of diamonds home
	private String targetsOf(int waste) throws Exception {
		// The waste card goes on pile 1, the ace of diamonds on foundation 2 and the 7 of spades
		// on pile 6; piles 3 to 5 and 7 to 12 stay empty.
		lay(model, 0, 0, false, 0, new int[][] {{}, {waste}, {card(1, DIAMONDS)}, {}, {}, {}, {card(7, SPADES)}});
		return targets(1);
	}

	@Test
	public void tableauTakesAlternateColoursAndKingsFoundationsOneSuitUpward() throws Exception {
		// The 6 of clubs has the 7 of spades' colour; only an ace opens an empty foundation and
		// only a king an empty tableau pile, so the queen has no target.
		assertEquals("", targetsOf(card(6, CLUBS)));
		assertEquals("6", targetsOf(card(6, HEARTS)));
		assertEquals("", targetsOf(card(2, HEARTS)));
		assertEquals("2", targetsOf(card(2, DIAMONDS)));
		assertEquals("", targetsOf(card(12, HEARTS)));
		assertEquals("7 8 9 10 11 12", targetsOf(card(13, HEARTS)));
		assertEquals("3 4 5", targetsOf(card(1, CLUBS)));
	}

	@Test
	public void aRefusedStackGoesBackUntilTheCardsLeftInHandCanMove() throws Exception {
		// After two pick-ups from pile 6 the hand holds the 8 of spades and the 7 of diamonds.
		int[] run = {card(9, HEARTS), card(8, SPADES), card(7, DIAMONDS)};
		lay(model, 0, 0, false, 0, new int[][] {{}, {}, {}, {}, {}, {}, run, {card(13, SPADES)}, {},
				{card(9, DIAMONDS)}, {card(8, CLUBS)}});
		model.moveFrom(6, false);
		model.moveFrom(6, false);
		// the king takes neither card, the 8 of clubs would take the 7 of diamonds, the empty pile not
		model.moveTo(7);
		assertEquals(card(7, DIAMONDS), model.getHand().peek());
		assertEquals(1, model.getHand().getSize());
		// The empty pile refuses the 7 of diamonds too, so it goes back to pile 6 and the run is
		// whole again.
		model.moveTo(8);
		assertArrayEquals(new int[0], cards(model, 8));
		assertArrayEquals(run, cards(model, 6));
	}

	@Test
	public void drawOneOrThreeAndTurnTheWasteOver() throws Exception {
		// Cards are listed bottom first, so the 4 of clubs is the top of the stock.
		int[] stock = {card(1, CLUBS), card(2, CLUBS), card(3, CLUBS), card(4, CLUBS)};
		lay(model, 0, 0, false, 0, new int[][] {stock});
		move(0, 1);
		assertArrayEquals(new int[] {card(4, CLUBS)}, cards(model, 1));
		// Laid again with draw count 1: three pick-ups, then one drop.
		lay(model, 1, 0, false, 0, new int[][] {stock});
		for (int i = 0; i < 3; i++)
			model.moveFrom(0, false);
		model.moveTo(1);
		assertArrayEquals(new int[] {card(4, CLUBS), card(3, CLUBS), card(2, CLUBS)}, cards(model, 1));
		// The last card goes to the waste, and a pick-up from the empty stock turns all four back
		// in their first order.
		move(0, 1);
		model.moveFrom(0, false);
		assertArrayEquals(new int[0], cards(model, 1));
		assertArrayEquals(stock, cards(model, 0));
	}

	// turns a one-card waste over and draws the card again, as often as the variant lets it
	private int redeals(int drawCount, int variant, int score) throws Exception {
		// Empty stock, with the 5 of clubs alone on the waste.
		lay(model, drawCount, variant, false, score, new int[][] {{}, {card(5, CLUBS)}});
		for (int i = 0; i < 4; i++) {
			model.moveFrom(0, false);
			// The stock stayed empty, so the turn-over was refused.
			if (cards(model, 0).length == 0)
				return i;
			move(0, 1);
		}
		return 4;
	}

	@Test
	public void redealsAreChargedInStandardAndLimitedInVegas() throws Exception {
		// With no scoring, four turns leave the score alone. Standard scoring takes 450 down to 50
		// over four turns with Draw One, and to 410 with Draw Three. Vegas allows no turn with
		// Draw One and two with Draw Three.
		assertEquals(4, redeals(0, 0, 0));
		assertEquals(0, model.getScore());
		assertEquals(4, redeals(0, 1, 450));
		assertEquals(50, model.getScore());
		assertEquals(4, redeals(1, 1, 450));
		assertEquals(410, model.getScore());
		assertEquals(0, redeals(0, 2, 0));
		assertEquals(2, redeals(1, 2, 0));
	}

	@Test
	public void scoreOfEachMove() throws Exception {
		// Standard scoring, starting from 100.
		int[][] piles = {{}, {card(6, HEARTS)}, {card(1, SPADES)}, {}, {}, {}, {card(7, SPADES)}, {}, {card(1, DIAMONDS)},
				{}, {}, {}, {}, {}, {card(9, CLUBS)}};
		lay(model, 0, 1, false, 100, piles);
		// Waste to tableau gives 5.
		move(1, 6);
		assertEquals(105, model.getScore());
		// A pick-up and drop on empty pile 7 turns the 9 of clubs up from pile 14, for 5.
		move(7, 7);
		assertEquals(110, model.getScore());
		// Tableau to foundation gives 10.
		move(8, 3);
		assertEquals(120, model.getScore());
		piles[12] = new int[] {card(3, HEARTS)};
		piles[2] = run(SPADES, 2);
		lay(model, 0, 1, false, 100, piles);
		// Taking the 2 of spades from foundation 2 onto the 3 of hearts costs 15.
		move(2, 12);
		assertEquals(85, model.getScore());
		// Ten ticks cost 2.
		for (int i = 0; i < 10; i++)
			model.tick();
		assertEquals(83, model.getScore());

		// Vegas from 0: a card to a foundation gives 5, a card taken back costs 5, and a new deal
		// costs 52.
		lay(model, 0, 2, false, 0, piles);
		move(8, 3);
		assertEquals(5, model.getScore());
		move(2, 12);
		assertEquals(0, model.getScore());
		model.newGame(true);
		assertEquals(-52, model.getScore());
	}

	@Test
	public void winCountsInTheStatisticsAndAResetGameCountsLost() throws Exception {
		// A timed standard game one move from the win: the king of clubs on the waste completes
		// the clubs.
		lay(model, 0, 1, true, 0, new int[][] {{}, {card(13, CLUBS)}, run(SPADES, 13), run(HEARTS, 13), run(DIAMONDS, 13),
				run(CLUBS, 12)});
		model.tick();
		model.tick();
		move(1, 5);
		assertEquals(GameModel.GAME_WON, model.getState());
		assertEquals("[1, 0, 1, 0, 1, 10, 2]", Arrays.toString(model.getStatistics(false)));
		// The first new game follows the win; the second abandons a started game, and slot 1
		// counts it as a loss.
		model.newGame(true);
		model.newGame(true);
		assertEquals("[1, 1, 1, 1, -1, 10, 2]", Arrays.toString(model.getStatistics(false)));
		model.clearStatistics();
		assertEquals("[0, 0, 0, 0, 0, 0, 0]", Arrays.toString(model.getStatistics(false)));
	}

	@Test
	public void undoAndRedoEachKindOfMoveWithItsScore() throws Exception {
		// The same moves as scoreOfEachMove, but the ace goes to foundation 2 and two clubs lie on
		// the stock.
		lay(model, 0, 1, false, 100, new int[][] {{card(2, CLUBS), card(3, CLUBS)}, {card(6, HEARTS)}, {}, {}, {}, {},
				{card(7, SPADES)}, {}, {card(1, DIAMONDS)}, {}, {}, {}, {}, {}, {card(9, CLUBS)}});
		move(1, 6);
		move(7, 7);
		move(8, 2);
		assertEquals(120, model.getScore());
		// Each undo takes the move's points and 2 more: 120 to 108, 108 to 101, then 101 to 94.
		undo();
		assertArrayEquals(new int[] {card(1, DIAMONDS)}, cards(model, 8));
		assertEquals(108, model.getScore());
		undo();
		assertArrayEquals(new int[] {card(9, CLUBS)}, cards(model, 14));
		assertEquals(101, model.getScore());
		undo();
		assertArrayEquals(new int[] {card(6, HEARTS)}, cards(model, 1));
		assertEquals(94, model.getScore());
		// The history is back at its start.
		assertNull(model.currentMove());

		// nextMove reads the next move without making it; the test replays each move by hand.
		Move next = model.nextMove();
		assertEquals(1, next.source);
		assertEquals(6, next.target);
		move(1, 6);
		move(7, 7);
		move(8, 2);
		// Replaying earns the 20 again, 94 to 114, and leaves no next move.
		assertEquals(114, model.getScore());
		assertNull(model.nextMove());

		// Drawing the 3 of clubs and undoing the draw costs 2 and restores the stock's order.
		move(0, 1);
		undo();
		assertArrayEquals(new int[] {card(2, CLUBS), card(3, CLUBS)}, cards(model, 0));
		assertEquals(112, model.getScore());
		move(0, 1);
		assertArrayEquals(new int[] {card(3, CLUBS)}, cards(model, 1));
	}

	/**
	 * Passes the model through writeState and readState into a fresh model.
	 */
	private GameModel saved() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		model.writeState(new DataOutputStream(bytes));
		GameModel read = new GameModel();
		read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return read;
	}

	@Test
	public void savedGameUnderWayResumesWithItsHistory() throws Exception {
		lay(model, 1, 1, true, 100, new int[][] {{card(2, CLUBS)}, {card(6, HEARTS)}, {}, {}, {}, {}, {card(7, SPADES)}});
		move(1, 6);
		model.tick();
		GameModel read = saved();
		// A game under way reads back as GAME_RESUMED until resume is called, and currentMove
		// shows that its history survived.
		assertEquals(GameModel.GAME_RESUMED, read.getState());
		for (int p = 0; p < 20; p++)
			assertArrayEquals(cards(model, p), cards(read, p));
		assertEquals(105, read.getScore());
		assertEquals(1, read.getElapsed());
		assertEquals(1, read.getDrawCount());
		assertTrue(read.isTimed());
		read.resume();
		assertEquals(GameModel.GAME_STARTED, read.getState());
		assertEquals(6, read.currentMove().target);
	}

	@Test
	public void savedIdleModelKeepsStatisticsOptionsAndScore() throws Exception {
		// Draw One, Vegas and no timer; the deal costs 52 and reset counts the game as lost.
		model.setOptions(0, 2, false);
		model.newGame(true);
		model.reset();
		GameModel read = saved();
		assertEquals(GameModel.GAME_IDLE, read.getState());
		assertEquals(2, read.getVariant());
		assertEquals(-52, read.getScore());
		assertEquals(1, read.getStatistics(false)[1]);
	}
}
