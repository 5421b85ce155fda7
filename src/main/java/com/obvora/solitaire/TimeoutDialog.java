/*
 * Shows text lines as an overlay list and turns one of three events into a single listener call: a
 * FIRE key press, a command delivered to the dialog, or a timer expiring after the given delay.
 * addLines fills the box, showAt stores the command and timeout, centres the box and sets it as
 * the canvas overlay, and onShow starts the timer. The fired flag and timerTask, guarded by the
 * dialog's monitor, let only the first event through.
 */
package com.obvora.solitaire;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.obvora.menu.MenuList;
import com.obvora.menu.TextItem;
import com.obvora.menu.Theme;
import com.obvora.ui.screen.ScreenCanvas;

public class TimeoutDialog extends MenuList implements CommandListener {

	private final CommandListener listener;
	private final Theme theme;
	private long timeoutMillis;
	private Command command;
	private TimerTask timerTask;
	private boolean fired;

	public TimeoutDialog(ScreenCanvas canvas, Theme theme, CommandListener listener) {
		super(canvas, theme, 1, false);
		
		this.theme = theme;
		this.listener = listener;
		
		command = null;
		timeoutMillis = 0;
		setListener(this);
	}

	public void addLines(String[] lines) {
		for (int i = 0; i < lines.length; ++i) {
			append(new TextItem(this, lines[i], theme.font));
		}
	}

	public void showAt(Command command, long timeoutMillis, int x, int y) {
		this.command = command;
		this.timeoutMillis = timeoutMillis;
		int w = preferredWidth();
		int h = preferredHeight();
		// Centres the box in the area, offset by x and y. A 176-wide area and a 120-wide box at x
		// = 0 give x = 28. With a title, the box also moves down by one bar height.
		x += (getAreaWidth() - w) / 2;
		y += (getAreaHeight() - h) / 2 + (title != null ? ScreenCanvas.barHeight : 0);
		
		setColumnWidth(0, columnWidth(0));
		setRowHeight(itemHeight());
		setBounds(x, y, w, h);

		updateSelection();
		canvas.setOverlay(this);
	}

	@Override
	public void onShow() {
		if (command != null && timeoutMillis > 0) {
			timerTask = new TimerTask() {
				public void run() {
					synchronized (TimeoutDialog.this) {
						// a dismissed or replaced dialog must not fire
						if (this != timerTask) return;
						fired = true;
					}
					if (command != null) {
						listener.commandAction(command, canvas);
					}
				}
			};
			theme.timer.schedule(timerTask, timeoutMillis);
		}
		fired = false;
	}

	@Override
	public void onHide() {
		super.onHide();
		synchronized (TimeoutDialog.this) {
			// Cancels and clears under the same lock the task checks, so a run that has already
			// started still sees a different timerTask and returns.
			if (timerTask != null) timerTask.cancel();
			timerTask = null;
		}
	}

	public void keyPressed(int key) {
		int action = canvas.getGameAction(key);
		switch (action) {
		case Canvas.FIRE:
			synchronized (TimeoutDialog.this) {
				if (fired) return;
				fired = true;
				timerTask = null;
			}
			if (command != null) {
				listener.commandAction(command, canvas);
			}
			break;
		}
	}

	public void commandAction(Command c, Displayable d) {
		synchronized (TimeoutDialog.this) {
			if (fired) return;
			fired = true;
			timerTask = null;
		}
		// Forwards the received command, not the stored one, with the canvas as its Displayable.
		listener.commandAction(c, canvas);
	}
}
