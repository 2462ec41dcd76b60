package filemanager.viewer;

import filemanager.properties.PropertiesLoader;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Draws the lines the formatter supplies. Every navigation call goes through the formatter and
 * then repaints.
 */
public class TxtComponent extends JComponent {

	private Formatter formatter;
	private final int LEFT_SPACE = 5;
	/**
	 * Loaded once when the class is initialised.
	 */
	private final static String ERROR_TITLE = PropertiesLoader.localeProperties.getBundle().getString("ERROR_TITLE"); 
	private final static String VEWR_CHARSET_ERROR_MESSAGE = 
		PropertiesLoader.localeProperties.getBundle().getString("VEWR_CHARSET_ERROR_MESSAGE");

	public TxtComponent(Formatter formatter) {
		super();
		this.formatter = formatter;
		// paintComponent fills its whole area, so the component can declare itself opaque.
		this.setOpaque(true);
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void paintComponent(Graphics g) {
		FontMetrics metrics = ((Graphics2D) g).getFontMetrics();
		// The width passed excludes the left margin, so text laid out to it still fits.
		String[] strings = formatter.getTextLines(getHeight(), getWidth() 
			- LEFT_SPACE, g.getFont(), metrics, ((Graphics2D) g).getFontRenderContext());
		int dy = metrics.getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
		// The first baseline sits at ascent plus leading, and later lines are one font height
		// apart.
		int Y = metrics.getAscent() + metrics.getLeading();
		int X = LEFT_SPACE;
		for (String str : strings) {
			g.drawString(str, X, Y);
			Y += dy;
		}
	}

	/**
	 * Selects wrapping off/on. It recalculates array of visible lines.
	 * 
	 * @param wrap
	 *            - wrapping mode
	 */
	public void setLineWrap(boolean wrap) {
		formatter.setLineWrap(wrap);
		formatter.recalculateLinesArray(this);
		this.repaint();
	}

	/**
	 * Move one line up in the text 
	 */
	public void shiftLineUp() {
		formatter.shiftUpDown(-1, this);
		this.repaint();
	}

	/**
	 * Move one line down in the text
	 */
	public void shiftLineDown() {
		formatter.shiftUpDown(+1, this);
		this.repaint();
	}

	/**
	 * Move one page up in the text
	 */
	public void shiftPageUp() {
		// Integer division: 400 px with a 16 px line gives 25 lines. A component shorter than one
		// line moves 0 lines.
		int linesInPage = getHeight() / getFontMetrics(getFont()).getHeight();
		formatter.shiftUpDown(-linesInPage, this);
		this.repaint();
	}

	/**
	 * Move one page down in the text
	 */
	public void shiftPageDown() {
		int linesInPage = getHeight() / getFontMetrics(getFont()).getHeight();
		formatter.shiftUpDown(linesInPage, this);
		this.repaint();
	}

	/**
	 * Jumps to an arbitrary position in the file and repaints.
	 * 
	 * @param part
	 *            [0..1] relative position in the file, 0-start, 1-end
	 */
	public void farJump(double part) {
		formatter.farJump(part, this);
		this.repaint();
	}

	public double getCurrentPercent() {
		return formatter.getCurrentPercent();
	}
	
	/**
	 * Switches the charset and recalculates lines; shows a warning if the
	 * charset can't be used.
	 * @param charset
	 */
	public void setEncoding(String charset) {
		// If setCharset rejects the charset, the lines are left as they are and a warning naming
		// the charset is shown.
		if (formatter.setCharset(charset)) {
			formatter.recalculateLinesArray(this);
			this.repaint();
		} else
			JOptionPane.showMessageDialog(this,
					MessageFormat.format(VEWR_CHARSET_ERROR_MESSAGE, charset),
					ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
	}

}
