/*
 * Turns Home, End, arrow and page keys into scroll calls on the text component, and ignores all
 * other keys. Each action is queued to run later on the Swing event thread. After the text moves,
 * it tells the scroll listener to match the scroll bar to the new text position.
 */
package filemanager.viewer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * 
 * Listens events from a keyboard and forwards them to given class.
 *
 */
public class KeyboardListener implements KeyListener {

	private TxtComponent comp;
	private ScrollListener scrollListener;

	public KeyboardListener(TxtComponent component, ScrollListener scrollListener, JScrollBar scrollBar) {
		this.comp = component;
		this.scrollListener = scrollListener;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) { 
		case KeyEvent.VK_END:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// 1 jumps to the end of the data; Home passes 0 for the start.
					comp.farJump(1);
					adjustScrollBar();
				}
			});
			break;
		case KeyEvent.VK_HOME:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.farJump(0);
					adjustScrollBar();
				}
			});
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_KP_UP:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.shiftLineUp();
					adjustScrollBar();
				}
			});
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_DOWN:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.shiftLineDown();
					adjustScrollBar();
				}
			});
			break;
		case KeyEvent.VK_PAGE_UP:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.shiftPageUp();
					adjustScrollBar();
				}
			});
			break;
		case KeyEvent.VK_PAGE_DOWN:
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.shiftPageDown();
					adjustScrollBar();
				}
			});
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * This runs after every move, so the scroll bar follows keyboard scrolling as well as
	 * scroll-bar drags.
	 */
	private void adjustScrollBar() {
		scrollListener.synchronizeWithText();
	}

}
