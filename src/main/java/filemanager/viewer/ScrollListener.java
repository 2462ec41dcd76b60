/*
 * Links a scroll bar to a TxtComponent in both directions. Moving the bar turns its value into a
 * fraction of its travel and jumps the text there, while synchronizeWithText moves the bar to
 * match the text's current fraction.
 */
package filemanager.viewer;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class ScrollListener implements AdjustmentListener {

	private int oldValue = -1;
	private TxtComponent comp;

	private JScrollBar scroll;

	public ScrollListener(final JScrollBar scrollBar, final TxtComponent txtComponent) {
		this.comp = txtComponent;
		this.scroll = scrollBar;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int value = e.getValue();
		// synchronizeWithText stores the value it sets first, so the event it triggers is skipped
		// rather than jumping again.
		if (oldValue != value) {
			final double percent = ((double) value) / (scroll.getMaximum()
				- scroll.getMinimum() - scroll.getVisibleAmount());
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						comp.farJump(percent);
					}
				});
		}
		oldValue = value;
	}

	public void synchronizeWithText() {
		double percent = comp.getCurrentPercent();
		int newScrollPos = (int) Math.round((percent * (scroll.getMaximum()
			- scroll.getMinimum() - scroll.getVisibleAmount())));
		if (newScrollPos < scroll.getMinimum())
			newScrollPos = scroll.getMinimum();
		if (newScrollPos > scroll.getMaximum())
			newScrollPos = scroll.getMaximum();
		oldValue = newScrollPos;
		scroll.setValue(newScrollPos);
	}

}
