/*
 * Runs the solitaire board on top of GameModel. Keys move a cursor over piles 0 to 12 and pick
 * cards up into the model's hand; fire drops them through slide and land, and afterMove chains the
 * automatic turns and collects. Every key, command, clock tick, slide tick and paint takes the
 * model's lock, so the timer tasks never change the piles in the middle of a paint. Settings and
 * game state go into one record, in the order load reads them back, and putBack empties the hand
 * before each save or menu. Each Yes/No dialog sets question, which commandAction reads to tell
 * what the answer means.
 */
package com.obvora.solitaire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import com.obvora.menu.TextPanel;
import com.obvora.menu.Theme;
import com.obvora.solitaire.text.LabelBase;
import com.obvora.solitaire.text.SolitaireApp;
import com.obvora.ui.screen.Panel;
import com.obvora.ui.screen.ScreenCanvas;

/**
 * The game's board and controller: draws the piles, moves the cursor and
 * the cards from the keys, keeps the clock, saves the game and opens the
 * menu and its screens.
 */
public class GameContext extends Panel implements CommandListener
{
	/**
	 * Static, and set anew by each constructor call; the help panel and the about dialog use it as
	 * their Back command.
	 */
	public static Command backCommand;
	
	// pile indices, as GameModel numbers them
	private static final int STOCK = 0;
	private static final int WASTE = 1;
	/**
	 * First of seven tableau piles, 6 to 12; piles 2 to 5, between WASTE and TABLEAU, are the
	 * foundations.
	 */
	private static final int TABLEAU = 6;
	/**
	 * One past the last tableau pile; pile PACK + k holds the face-down cards under tableau pile
	 * TABLEAU + k, so piles 13 to 19 sit under piles 6 to 12.
	 */
	private static final int PACK = 13;
	
	/**
	 * Card size in pixels; pileX spaces the columns 25 apart, which leaves a 2-pixel gap between
	 * cards.
	 */
	private static final int CARD_WIDTH = 23;
	private static final int CARD_HEIGHT = 31;
	private static final int ROW_Y = 4;
	private static final int TABLEAU_Y = 40;
	/**
	 * Timer ticks per slide, at 40 ms each, so a slide lands about 200 ms after the drop.
	 */
	private static final int SLIDE_STEPS = 5;
	/**
	 * Indexed by Card.rank, 1 to 13; index 0 is unused.
	 */
	private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	public final Theme theme;
	public final GameModel model;
	private final Settings settings = new Settings();
	private final Image logo;
	private final Command startCommand, menuCommand, yesCommand, noCommand, closeCommand, aboutCommand;
	private final MenuScreen2 menu;
	private final OptionsScreen options;
	private final TextPanel help;
	/**
	 * The lines of the open Yes/No dialog, which commandAction compares by reference; close sets
	 * it back to null.
	 */
	private String[] question;
	/**
	 * Pile under the cursor, 0 to 12; it starts on the first tableau pile.
	 */
	private int cursor = TABLEAU;
	/**
	 * How many cards below the top of a tableau pile the cursor points, 0 for the top card; fire
	 * picks up depth + 1 cards.
	 */
	private int depth;
	/**
	 * Pile the cards in hand are sliding to, or -1 when no slide is running; keyPressed ignores
	 * keys while it is set.
	 */
	private int slideTarget = -1;
	/**
	 * Ticks done in the running slide, 0 to SLIDE_STEPS; paint uses it to place the hand between
	 * the two piles.
	 */
	private int slideStep;
	/**
	 * The running slide task; its run method does nothing once it is no longer this field, so a
	 * task cancelled by land cannot land a second time.
	 */
	private TimerTask slider;
	/**
	 * The once-a-second clock task; resume replaces it and pause cancels it.
	 */
	private TimerTask clock;
	
	public GameContext(Theme inTheme, ScreenCanvas inCanvas, Image inLogo)
	{
		super(inCanvas);
		theme = inTheme;
		logo = inLogo;
		model = new GameModel();
		// Loads before applying the settings, so the saved settings reach the model instead of the
		// defaults.
		load();
		settings.applyTo(this);
		LabelBase text = theme.labels;
		startCommand = new Command(text.getStartText(), Command.OK, 1);
		menuCommand = new Command(text.getMenuText(), Command.BACK, 1);
		backCommand = new Command(text.getBackText(), Command.BACK, 1);
		yesCommand = new Command(text.getYesText(), Command.OK, 1);
		noCommand = new Command(text.getNoText(), Command.BACK, 1);
		closeCommand = new Command(text.getOkText(), Command.OK, 1);
		aboutCommand = new Command(text.getAboutText(), Command.OK, 1);
		// Only Menu is added here; close adds or removes Start according to the game's state.
		addCommand(menuCommand);
		setListener(this);
		menu = new MenuScreen2(inCanvas, this);
		options = new OptionsScreen(inCanvas, this);
		help = new TextPanel(inCanvas, theme.font, text.getRulesText(), theme);
		help.setTitle(text.getHelpText());
		help.addCommand(backCommand);
		help.addCommand(aboutCommand);
		help.setListener(this);
	}
	
	public Settings getSettings()
	{
		return settings;
	}
	
	/** Shows the board; a saved game that was under way is offered to be continued. */
	public void start()
	{
		// close first, so the board is current and Start matches the state; resume then starts the
		// clock.
		close();
		resume();
		
		// A game read back while under way comes back as GAME_RESUMED; the Yes or No answer in
		// commandAction then resumes it or counts it lost.
		if (model.getState() == GameModel.GAME_RESUMED)
			ask(theme.labels.getLastGameLines());
	}
	
	public void pause()
	{
		// Stops the clock before saving, so no tick changes the elapsed time after it is written.
		if (clock != null)
			clock.cancel();
		
		save();
	}
	
	public void resume()
	{
		// Cancels any earlier clock, so calling resume twice still leaves a single task.
		if (clock != null)
			clock.cancel();
		
		// First tick after one second, then one tick every second, on the theme's shared timer.
		theme.timer.schedule(clock = new TimerTask()
		{
			public void run()
			{
				synchronized (model)
				{
					int state = model.getState();
					
					// Counts time only in a timed game that is started or has cards in hand; idle,
					// won and resumed games keep their elapsed seconds.
					if (!model.isTimed() || (state != GameModel.GAME_STARTED && state != GameModel.GAME_MOVING))
						return;
					
					model.tick();
				}
				
				// Repaints outside the lock.
				requestRepaint();
			}
		}, 1000L, 1000L);
		requestRepaint();
	}
	
	public void destroy(boolean inUnconditional)
	{
		// pause saves the game; cancelling the shared timer then stops the clock and any other
		// task on theme.timer.
		pause();
		theme.timer.cancel();
	}
	
	private void load()
	{
		try
		{
			// false: on first start no store exists, so the open throws and the catch keeps the
			// defaults.
			RecordStore store = RecordStore.openRecordStore("solitaire", false);
			
			try
			{
				// Record 1 holds the settings followed by the game state, in the order save writes
				// them.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				settings.readSettings(in);
				model.readState(in);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			// first start: the settings' defaults and no statistics
		}
	}
	
	private void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			
			synchronized (model)
			{
				// Empties the hand first, so a game is never saved with cards lifted or sliding.
				putBack();
				settings.writeSettings(out);
				model.writeState(out);
			}
			
			byte[] data = bytes.toByteArray();
			// true creates the store on the first save.
			RecordStore store = RecordStore.openRecordStore("solitaire", true);
			
			try
			{
				// In a new store the data becomes the first record, which is the record 1 that
				// load and later saves use.
				if (store.getNumRecords() == 0)
					store.addRecord(data, 0, data.length);
				else
					store.setRecord(1, data, 0, data.length);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void commandAction(Command inCommand, Displayable inDisplayable)
	{
		LabelBase text = theme.labels;
		
		// Under the model's lock, so no clock or slide tick runs in the middle of a command.
		synchronized (model)
		{
			if (inCommand == startCommand)
				deal(true);
			else if (inCommand == menuCommand)
			{
				// Settles the hand before the menu covers the board.
				putBack();
				menu.layout(0, 0);
			}
			else if (inCommand == MenuScreen2.newGameCommand)
				ask(text.getResignLines());
			else if (inCommand == MenuScreen2.restartCommand)
				ask(text.getRestartLines());
			else if (inCommand == MenuScreen2.undoCommand)
			{
				// Returns to the board before acting on it; the hint branch does the same.
				close();
				undo();
			}
			else if (inCommand == MenuScreen2.hintCommand)
			{
				close();
				hint();
			}
			else if (inCommand == MenuScreen2.optionsCommand)
				options.layout(0, 0);
			else if (inCommand == MenuScreen2.statsCommand)
				new StatsScreen(canvas, this).layout(0, 0);
			else if (inCommand == MenuScreen2.helpCommand)
				help.refresh();
			else if (inCommand == aboutCommand)
			{
				// The splash screen with the logo goes under the about dialog, which sits at the
				// top and offers only Back.
				canvas.setCurrentScreen(new SplashScreen(canvas, logo));
				show(text.getAboutLines(), backCommand, null, true);
			}
			else if (inCommand == MenuScreen2.exitCommand)
				SolitaireApp.launcher.destroyApp(true);
			else if (inCommand == OptionsScreen.selectCommand)
			{
				// The chosen options reach the model through applyTo; MenuTest shows that a new
				// draw count does not change a game already under way.
				settings.applyTo(this);
				close();
			}
			else if (inCommand == yesCommand && question == text.getResignLines())
			{
				// the game is lost, and Start deals the next with the options chosen meanwhile
				model.reset();
				depth = 0;
				close();
			}
			else if (inCommand == yesCommand && question == text.getRestartLines())
				deal(false);
			else if (inCommand == yesCommand)
			{
				// Any other Yes answers the last-game question, and the saved game goes from
				// GAME_RESUMED back to GAME_STARTED.
				model.resume();
				close();
			}
			else
			{
				// No, Cancel, Back and OK close the screen; No to the last game loses it
				if (inCommand == noCommand && question == text.getLastGameLines())
					model.reset();
				
				close();
			}
		}
	}
	
	// shows the board alone, with Start while no game is under way
	private void close()
	{
		// Start is offered only when no game is under way: idle, or won.
		int state = model.getState();
		
		if (state == GameModel.GAME_IDLE || state == GameModel.GAME_WON)
			addCommand(startCommand);
		else
			removeCommand(startCommand);
		
		question = null;
		// The board becomes the current screen and the overlay is dropped, which closes any menu
		// or dialog.
		canvas.setCurrentScreen(this);
		canvas.setOverlay(null);
		canvas.updateCommands();
	}
	
	private void ask(String[] inLines)
	{
		// question is set after show, so the dialog's Yes and No reach commandAction along with
		// the matching lines.
		show(inLines, yesCommand, noCommand, false);
		question = inLines;
	}
	
	// a dialog in the middle of the screen, or at its top over the logo
	private void show(String[] inLines, Command inOk, Command inBack, boolean inTop)
	{
		// The dialog sends its commands to this object's commandAction.
		TimeoutDialog dialog = new TimeoutDialog(canvas, theme, this);
		dialog.addLines(inLines);
		dialog.addCommand(inOk);
		
		if (inBack != null)
			dialog.addCommand(inBack);
		
		// With inTop, the last argument is half the difference between the dialog's preferred
		// height and its area height; otherwise it is 0.
		dialog.showAt(inOk, 0L, 0, inTop ? (dialog.preferredHeight() - dialog.getAreaHeight()) / 2 : 0);
	}
	
	private void deal(boolean inShuffle)
	{
		// With inShuffle false the previous order is dealt again, which Restart uses.
		model.newGame(inShuffle);
		depth = 0;
		close();
	}
	
	public void keyPressed(int inKeyCode)
	{
		synchronized (model)
		{
			// Keys are ignored while a slide runs, so the hand cannot change before land.
			if (slideTarget >= 0)
				return;
			
			// Number keys 1 and 3 are undo and redo; every other key goes through its game action.
			if (inKeyCode == Canvas.KEY_NUM1)
				undo();
			else if (inKeyCode == Canvas.KEY_NUM3)
				redo();
			else
				switch (canvas.getGameAction(inKeyCode))
				{
				case Canvas.LEFT:
					// The top-row piles 0 to 5 wrap among themselves and the tableau piles 6 to 12
					// among themselves: left from 0 gives 5, and left from 6 gives 12.
					cursor = cursor < TABLEAU ? (cursor + 5) % 6 : TABLEAU + (cursor - TABLEAU + 6) % 7;
					depth = 0;
					break;
				
				case Canvas.RIGHT:
					cursor = cursor < TABLEAU ? (cursor + 1) % 6 : TABLEAU + (cursor - TABLEAU + 1) % 7;
					depth = 0;
					break;
				
				case Canvas.UP:
					// Up moves one card deeper while a card lies below the one pointed at; from
					// the deepest card, or from an empty pile, it moves to the top row. There pile
					// 8 in column 2 leads to the waste, and pile 9 in column 3 leads to pile 2.
					if (cursor >= TABLEAU && depth + 1 < model.getPiles().getPile(cursor).getSize())
						depth++;
					else if (cursor >= TABLEAU)
					{
						// the column's pile in the top row; the third column has none
						cursor = cursor - TABLEAU < 2 ? cursor - TABLEAU : cursor - TABLEAU - 1;
						depth = 0;
					}
					
					break;
				
				case Canvas.DOWN:
					// Down from the top row goes to the tableau pile in the same column: pile 2 in
					// column 3 leads to pile 9, and the waste leads to pile 7.
					if (cursor < TABLEAU)
						cursor = TABLEAU + column(cursor);
					else if (depth > 0)
						depth--;
					
					break;
				
				case Canvas.FIRE:
					fire();
				}
		}
		
		requestRepaint();
	}
	
	private void fire()
	{
		int state = model.getState();
		Pile hand = model.getHand();
		
		// While cards are held, fire on the pile they came from lengthens the hand or returns it;
		// fire on any other pile drops the cards there.
		if (state == GameModel.GAME_MOVING && cursor == model.getLastTarget() && cursor >= TABLEAU)
			model.moveFrom(cursor, false); // a longer run, or all back
		else if (state == GameModel.GAME_MOVING)
			slide(cursor);
		else if (state != GameModel.GAME_STARTED)
			return;
		else if (cursor == STOCK)
		{
			draw();
			
			// Slides only when the draw left cards in hand.
			if (hand.getSize() > 0)
				slide(WASTE);
		}
		else
		{
			// Picks up the top card. With depth 2, the loop below goes on picking up until the
			// hand holds 3 cards, or until the model leaves GAME_MOVING.
			model.moveFrom(cursor, false);
			
			if (model.getState() == GameModel.GAME_UNDOING)
				slide(cursor); // turns up the face-down card
			
			// picks up as far as the card under the cursor
			while (model.getState() == GameModel.GAME_MOVING && hand.getSize() <= depth)
				model.moveFrom(cursor, false);
		}
		
		depth = 0;
	}
	
	// moves one card, or three with Draw Three, from the stock into the hand;
	// on an empty stock turns the waste over
	private void draw()
	{
		// drawCount 0 draws one card; any other value draws up to three. The loop stops at the
		// count, on an empty stock, or when a pick-up left the hand empty.
		int count = model.getDrawCount() == 0 ? 1 : 3;
		Pile stock = model.getPiles().getPile(STOCK);
		
		do
			model.moveFrom(STOCK, false);
		while (--count > 0 && stock.getSize() > 0 && model.getHand().getSize() > 0);
	}
	
	// drops the cards in hand on a pile, sliding them there first when
	// they make a listed move and Animate is on
	private void slide(int inTarget)
	{
		// listed becomes true when any move in the model's move list has inTarget as its target.
		MoveHistory moves = model.getMoveList();
		Move move = new Move(0, 0, 0);
		boolean listed = false;
		
		for (int i = 0; i < moves.size(); i++)
		{
			moves.copyTo(i, move);
			listed |= move.target == inTarget;
		}
		
		slideTarget = inTarget;
		
		// Lands at once when Animate is off, when the target is not a listed move, or when the
		// cards go back to the last target.
		if (!settings.animate || !listed || inTarget == model.getLastTarget())
		{
			land();
			return;
		}
		
		slideStep = 0;
		// The task runs every 40 ms, and the fifth tick lands the cards.
		theme.timer.schedule(slider = new TimerTask()
		{
			public void run()
			{
				synchronized (model)
				{
					// A task that began running after it was cancelled finds a newer slider, or
					// null, and does nothing.
					if (this != slider)
						return;
					
					if (++slideStep >= SLIDE_STEPS)
						land();
				}
				
				requestRepaint();
			}
		}, 40L, 40L);
	}
	
	private void land()
	{
		if (slider != null)
			slider.cancel();
		
		slider = null;
		int target = slideTarget;
		// Cleared before moveTo and afterMove, so a collect started by afterMove can set its own
		// slide target without this one overwriting it.
		slideTarget = -1;
		model.moveTo(target);
		afterMove();
	}
	
	// the win, and the Turn Card and Collect options
	private void afterMove()
	{
		if (model.getState() == GameModel.GAME_WON)
		{
			close();
			showResult();
			return;
		}
		
		// Returns while cards stay in hand, as when a refused drop put back only some of them.
		if (model.getState() != GameModel.GAME_STARTED)
			return;
		
		PileSet piles = model.getPiles();
		
		// Turn Card: an empty tableau pile with face-down cards under it turns its top hidden card
		// up by a pick-up and a drop on the same pile.
		for (int p = TABLEAU; settings.autoTurn && p < PACK; p++)
		{
			if (piles.getPile(p).getSize() == 0 && hidden(p) > 0)
			{
				model.moveFrom(p, false);
				model.moveTo(p);
			}
		}
		
		// Collect visits the waste, then piles 6 to 12, and sends the first safe move's card on
		// its way. land calls afterMove again, so collecting goes on one card per slide until no
		// safe move is left.
		for (int p = WASTE; settings.autoCollect && p < PACK; p = p == WASTE ? TABLEAU : p + 1)
		{
			MoveHistory safe = model.listSafeMoves(p);
			
			if (safe.size() > 0)
			{
				Move move = new Move(0, 0, 0);
				safe.copyTo(0, move);
				model.moveFrom(p, false);
				slide(move.target);
				return;
			}
		}
	}
	
	private void showResult()
	{
		String time = TimeFormat.formatTime(model.getElapsed());
		// kind 0 means scoring and timer, 1 scoring only, 2 timer only, and 3 neither, as
		// getResultLines expects.
		int kind = model.hasScoring() ? (model.isTimed() ? 0 : 1) : (model.isTimed() ? 2 : 3);
		String[] lines = theme.labels.getResultLines(kind);
		String[] shown = new String[lines.length];
		
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			// The first character 1 in a line becomes the score, or the time for kind 2; the first
			// character 2 becomes the time.
			int at = line.indexOf('\1');
			
			if (at >= 0)
				line = line.substring(0, at) + (kind == 2 ? time : score()) + line.substring(at + 1);
			
			at = line.indexOf('\2');
			shown[i] = at < 0 ? line : line.substring(0, at) + time + line.substring(at + 1);
		}
		
		show(shown, closeCommand, null, false);
	}
	
	// puts the cards in hand back on their pile, finishing a slide first
	private void putBack()
	{
		// Loops because landing can start another slide through afterMove's collect.
		while (slideTarget >= 0)
			land();
		
		// Each pick-up from the last target may return only part of the hand, so it repeats until
		// the model leaves GAME_MOVING.
		while (model.getState() == GameModel.GAME_MOVING)
			model.moveFrom(model.getLastTarget(), false);
	}
	
	private void undo()
	{
		// The hand is settled first, so the move undone is the last one completed.
		putBack();
		Move move = model.currentMove();
		
		// Nothing happens at the start of the history or outside a started game.
		if (move == null || model.getState() != GameModel.GAME_STARTED)
			return;
		
		// Picks the cards up from where the move left them, with the undo flag set, and puts them
		// back on the source; GameModelTest shows that the score loses the move's points and 2
		// more.
		model.moveFrom(move.target, true);
		model.moveTo(move.source);
	}
	
	private void redo()
	{
		putBack();
		// The move after the current one in the history, or null at its end.
		Move move = model.nextMove();
		
		if (move == null || model.getState() != GameModel.GAME_STARTED)
			return;
		
		// A stock move is redone through draw, so Draw Three takes three cards again; any other
		// move picks up until the hand's peek card is the one the move carried.
		if (move.source == STOCK)
			draw();
		else
			do
				model.moveFrom(move.source, false);
			while (model.getState() == GameModel.GAME_MOVING && model.getHand().peek() != move.card);
		
		model.moveTo(move.target);
	}
	
	// the cursor goes to a card that can move, else to the stock
	private void hint()
	{
		// The stock is the answer when no pile has a move.
		cursor = STOCK;
		depth = 0;
		
		// Visits piles 12 down to 6 and then the waste, skipping the stock and the foundations.
		// Each pile with a move overwrites cursor, so the waste wins, then the leftmost tableau
		// pile.
		for (int p = PACK - 1; p >= WASTE; p = p == TABLEAU ? WASTE : p - 1)
		{
			if (model.listMovesFrom(p).size() > 0)
				cursor = p;
		}
	}
	
	private static int column(int inPile)
	{
		// Screen column of a pile: piles 0 and 1 keep theirs, foundations 2 to 5 sit in columns 3
		// to 6, and tableau piles 6 to 12 in columns 0 to 6; column 2 of the top row stays free
		// for the score and time.
		return inPile < 2 ? inPile : inPile < TABLEAU ? inPile + 1 : inPile - TABLEAU;
	}
	
	// the face-down cards under a tableau pile
	private int hidden(int inPile)
	{
		// Tableau pile p maps to pile p + 7: pile 6 to 13, and pile 12 to 19.
		return model.getPiles().getPile(inPile - TABLEAU + PACK).getSize();
	}
	
	private static int pileX(int inPile)
	{
		// Pile 2 is in column 3, so it starts at x 76.
		return 1 + 25 * column(inPile);
	}
	
	// the score as StatsScreen shows it, in dollars for Vegas
	private String score()
	{
		return (model.getVariant() == 2 ? "$" : "") + model.getScore();
	}
	
	// the top of the card at index inIndex of a pile, counted from its bottom
	private int cardY(int inPile, int inIndex)
	{
		if (inPile < TABLEAU)
			return ROW_Y;
		
		PileSet piles = model.getPiles();
		int hidden = hidden(inPile);
		// The cards in hand count too while they are lifted over this pile, so the fan leaves room
		// for them.
		int count = piles.getPile(inPile).getSize() + (inPile == cursor ? model.getHand().getSize() : 0);
		// Cards are 12 pixels apart, closer when the fan would pass the bottom: a 160-pixel canvas
		// with 2 hidden cards and 10 cards gives (160 - 2 - 40 - 6 - 31) / 9 = 9. Fewer than 2
		// cards skip the division.
		int step = count < 2 ? 12 : Math.min(12, (canvas.getHeight() - 2 - TABLEAU_Y - hidden * 3 - CARD_HEIGHT) / (count - 1));
		// Each face-down card takes 3 pixels above the fan.
		return TABLEAU_Y + hidden * 3 + inIndex * step;
	}
	
	public void paint(Graphics g)
	{
		synchronized (model)
		{
			g.setColor(0x008000);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			PileSet piles = model.getPiles();
			
			for (int p = STOCK; p < PACK; p++)
			{
				Pile pile = piles.getPile(p);
				int x = pileX(p);
				int y = p < TABLEAU ? ROW_Y : TABLEAU_Y;
				g.setColor(0x00B000);
				// An outline marks each pile's place, so an empty pile stays visible.
				g.drawRoundRect(x, y, CARD_WIDTH - 1, CARD_HEIGHT - 1, 4, 4);
				
				if (p >= TABLEAU)
					for (int i = 0; i < hidden(p); i++)
						drawCard(g, -1, x, y + 3 * i);
				
				// Top-row piles draw only their top card, starting at size - 1, or draw nothing
				// when empty; tableau piles draw every card, fanned by cardY. Stock cards always
				// show their backs.
				for (int i = p < TABLEAU ? Math.max(pile.getSize() - 1, 0) : 0; i < pile.getSize(); i++)
					drawCard(g, p == STOCK ? -1 : pile.getCard(i), x, cardY(p, i));
			}
			
			// the cursor, and the cards in hand lifted over it or sliding
			Pile pile = piles.getPile(cursor);
			// Index of the card the cursor points at, depth cards below the top, or 0 on an empty
			// pile.
			int top = Math.max(pile.getSize() - 1 - depth, 0);
			int x = pileX(cursor);
			// On an empty tableau pile the cursor sits on the last hidden card, or at TABLEAU_Y
			// when there are none.
			int y = cursor >= TABLEAU && pile.getSize() == 0 ? TABLEAU_Y + 3 * Math.max(hidden(cursor) - 1, 0) : cardY(cursor, top);
			g.setColor(0xFFFF00);
			g.drawRoundRect(x - 1, y - 1, CARD_WIDTH + 1, CARD_HEIGHT + 1, 4, 4);
			g.drawRoundRect(x - 2, y - 2, CARD_WIDTH + 3, CARD_HEIGHT + 3, 6, 6);
			Pile hand = model.getHand();
			// While sliding, the cards move from the last target to slideTarget; otherwise both
			// are the cursor, so the slideStep left from the last slide moves nothing.
			int from = slideTarget >= 0 ? model.getLastTarget() : cursor;
			int to = slideTarget >= 0 ? slideTarget : cursor;
			// Hand cards continue the from pile's fan after that pile's own cards.
			int index = piles.getPile(from).getSize();
			// Held cards sit 5 pixels right and up from where they would lie; sliding cards do
			// not.
			int lift = slideTarget >= 0 ? 0 : 5;
			x = pileX(from) + (pileX(to) - pileX(from)) * slideStep / SLIDE_STEPS + lift;
			
			// The hand's last index is drawn first and lowest, so hand card 0 is drawn last, on
			// top.
			for (int i = hand.getSize() - 1; i >= 0; i--, index++)
			{
				y = cardY(from, index);
				// y moves slideStep fifths of the way toward the same card's place in the target
				// pile's fan.
				y += (cardY(to, piles.getPile(to).getSize() + hand.getSize() - 1 - i) - y) * slideStep / SLIDE_STEPS - lift;
				drawCard(g, hand.getCard(i), x, y);
			}
			
			g.setFont(FONT);
			g.setColor(0xFFFFFF);
			
			// The score and the time are centred over the free column 2 of the top row.
			if (model.hasScoring())
				g.drawString(score(), 62, ROW_Y, Graphics.TOP | Graphics.HCENTER);
			
			if (model.isTimed())
				g.drawString(TimeFormat.formatTime(model.getElapsed()), 62, ROW_Y + 16, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	// a card face up, or its back for a negative number
	private void drawCard(Graphics g, int inCard, int inX, int inY)
	{
		g.setColor(inCard < 0 ? 0x2040B0 : 0xFFFFFF);
		g.fillRoundRect(inX, inY, CARD_WIDTH, CARD_HEIGHT, 4, 4);
		g.setColor(0x000000);
		g.drawRoundRect(inX, inY, CARD_WIDTH - 1, CARD_HEIGHT - 1, 4, 4);
		
		if (inCard < 0)
		{
			g.setColor(0xA0B0FF);
			g.drawRect(inX + 3, inY + 3, CARD_WIDTH - 7, CARD_HEIGHT - 7);
			return;
		}
		
		// Card numbers index the model's deck.
		Card card = model.getDeck().getCard(inCard);
		g.setColor(card.color == 1 ? 0xD00000 : 0x000000);
		g.setFont(FONT);
		// The rank goes top left, a small suit top right and a larger suit in the middle.
		g.drawString(RANKS[card.rank], inX + 2, inY, Graphics.TOP | Graphics.LEFT);
		drawSuit(g, card.suit, inX + CARD_WIDTH - 8, inY + 2, 6);
		drawSuit(g, card.suit, inX + 6, inY + 14, 10);
	}
	
	// spades, hearts, diamonds or clubs in a box of inSize pixels
	private static void drawSuit(Graphics g, int inSuit, int x, int y, int inSize)
	{
		int half = inSize / 2;
		
		switch (inSuit)
		{
		// Spade: a point-up triangle, two round lobes and a stem.
		case 0:
			g.fillTriangle(x + half, y, x, y + half + 1, x + inSize, y + half + 1);
			g.fillArc(x, y + half - 1, half + 1, half + 1, 0, 360);
			g.fillArc(x + inSize - half - 1, y + half - 1, half + 1, half + 1, 0, 360);
			g.fillTriangle(x + half, y + half, x + half - 2, y + inSize, x + half + 2, y + inSize);
			break;
		
		// Heart: two lobes over a point-down triangle.
		case 1:
			g.fillArc(x, y, half + 1, half + 1, 0, 360);
			g.fillArc(x + inSize - half - 1, y, half + 1, half + 1, 0, 360);
			g.fillTriangle(x, y + half / 2 + 1, x + inSize, y + half / 2 + 1, x + half, y + inSize);
			break;
		
		// Diamond: two triangles meeting at the middle line.
		case 2:
			g.fillTriangle(x + half, y, x, y + half, x + inSize, y + half);
			g.fillTriangle(x, y + half, x + inSize, y + half, x + half, y + inSize);
			break;
		
		// Club, for suit 3 or any other value: three lobes and a stem.
		default:
			g.fillArc(x + half / 2, y, half + 1, half + 1, 0, 360);
			g.fillArc(x, y + half / 2 + 1, half + 1, half + 1, 0, 360);
			g.fillArc(x + inSize - half - 1, y + half / 2 + 1, half + 1, half + 1, 0, 360);
			g.fillTriangle(x + half, y + half / 2, x + half - 2, y + inSize, x + half + 2, y + inSize);
		}
	}
}
