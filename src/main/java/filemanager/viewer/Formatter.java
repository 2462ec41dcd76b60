package filemanager.viewer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;

/**
 * This abstract class formats input data from a file to make it more readable.
 */
public abstract class Formatter {
	
	/**
	 * Source of all bytes; positions stored in the lines below are byte offsets into this
	 * provider.
	 */
	protected IDataProvider dataProvider;
	
	protected int componentHeight = 0;
	protected int componentWidth = 0;
	/**
	 * Lines are kept in byte order; each covers bytes from its first position up to, but not
	 * including, its last position.
	 */
	protected ArrayList<StringDataBlock> textLinesArray = new ArrayList<StringDataBlock>();  // lines of formatted data
	/**
	 * Normally the first byte of an entry in textLinesArray, so the top displayed line starts on a
	 * line boundary.
	 */
	protected long firstBytePosToDisplay = 0;  // beginning position of data in file for the first line to display
	protected boolean wrapText = false;
	
	protected Charset charset = Charset.forName("ISO-8859-1");
	protected CharsetDecoder decoder = charset.newDecoder();
	private CharBuffer oneCharBuffer = CharBuffer.allocate(1);
	/**
	 * Holds the undecoded bytes of a character whose byte sequence is not yet complete.
	 */
	private ByteBuffer byteBuffer = ByteBuffer.allocate(10);
	
	protected final static int MAX_LINES = 21000;  // maximal number of lines to store the formatted data in the textLinesArray

	/**
	 * Identity transform, no antialiasing and no fractional metrics; used when the caller supplies
	 * no render context.
	 */
	private FontRenderContext defaultRender = new FontRenderContext(null, false, false);
	private Component compWithMouse = null;
	private Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	private Cursor oldCursor = null;
	
	/**
	 * Constructor of the class.
	 * @param dataProvider IDataProvider with a data source
	 * @param compWithMouse Component to set "wait" cursor for a long operation
	 */
	public Formatter(IDataProvider dataProvider, Component compWithMouse) {
		this.dataProvider = dataProvider;
		this.compWithMouse = compWithMouse;
	}

	/**
	 * Jumps to a position corresponding to given "part" value:
	 *        0 - means start pos
	 *        1 - means end pos
	 *        0.5 - means the middle of the data
	 * @param part double
	 * @param component javax.swing.JComponent
	 */
	public void farJump(double part, javax.swing.JComponent component) {
		long fullSize = dataProvider.getLength();
		if (fullSize <= 0)
			return;
		// Rounds the decoder's average width to whole bytes; an average of 0.5 chars per byte
		// gives 2, and anything wider than one char per byte is raised to 1.
		long bytesPerChar = Math.round(1.0 / decoder.averageCharsPerByte());
		if (bytesPerChar < 1)
			bytesPerChar = 1;
		// Clamped so the jump lands on the last whole character, then aligned down to a character
		// boundary: size 1001, part 1 and 2 bytes per char give 1001, then 999, then 998.
		long newPosition = Math.round(fullSize * part);
		if (newPosition < 0)
			newPosition = 0;
		if (newPosition > fullSize - bytesPerChar)
			newPosition = fullSize - bytesPerChar;
		while (newPosition % bytesPerChar != 0)
			newPosition--;
		
		boolean recalculate = false;
			// Lines already loaded are reused when the target falls inside them; only a target
			// outside them forces reformatting.
			if (textLinesArray.size() > 0)
			if (newPosition >= textLinesArray.get(0).getFirstBytePos() && newPosition < textLinesArray.get(textLinesArray.size() - 1).getLastBytePos())
				firstBytePosToDisplay = textLinesArray.get(getLinesArrayIndexWithBytepos(newPosition)).getFirstBytePos();
			else
				recalculate = true;
		else
			recalculate = true;
		if (recalculate) {
			Font font = component.getFont();
			FontMetrics metrix = component.getFontMetrics(font);
			// Set before recalculating because the rebuild starts from the line break preceding
			// this position.
			firstBytePosToDisplay = newPosition;
			recalculateLinesArray(font, metrix, defaultRender, component.getHeight());
			// Snaps the top to the start of the line that contains the target byte, if any line was made.
			if (textLinesArray.size() > 0)
				firstBytePosToDisplay = textLinesArray.get(getLinesArrayIndexWithBytepos(newPosition)).getFirstBytePos();
		}
	}

	/**
	 * Stores the height even when it is not positive; in that case the existing lines are left
	 * untouched.
	 */
	private void recalculateLinesArray(Font font, FontMetrics metrix, FontRenderContext render, int componentHeight) {
		this.componentHeight = componentHeight;
		if (componentHeight <= 0)
			return;
		setWaitCursor();
		textLinesArray.clear();
		long lineBreak = findPrevLineBreak(firstBytePosToDisplay);
		int lineHeight = metrix.getHeight();
		// Requests as many lines as fit the height, starting at a line break so line boundaries
		// match scrolling from the top.
		appendFormattedLines(lineBreak, firstBytePosToDisplay, componentHeight / lineHeight, false, componentWidth, font, metrix, render);
		setNormalCursor();
	}
	
	/**
	 * Searches for a (near) position of beginning of the line which contains given position.
	 * <br>Texts: the beginning of a line means position of new line char.
	 * <br>Hex: the beginning of a line means last position divided by 16 (bytes per Hex line), it should be flashed back not more than 900 bytes from the given position:
	 * @see HexFormatter
	 * @param currentFirstByte long
	 * @return long
	 */
	protected abstract long findPrevLineBreak(long currentFirstByte);

	/**
	 * Shifts the current position to "shift" lines.
	 * If shift > 0 - to shift down
	 * If shift < 0 - to shift up
	 * @param shift int
	 */
	public void shiftUpDown(int shift, javax.swing.JComponent component) {
		if (textLinesArray.size() == 0)
			return;
		int currentDisplayedString = getLinesArrayIndexWithBytepos(firstBytePosToDisplay);
		Font font = component.getFont();
		FontMetrics metrix = component.getFontMetrics(font);
		int realShift = 0;
		if (shift >= 0) {
			// Runs shift + 1 times so realShift can reach shift; more lines are loaded once the
			// cached end is reached.
			for (int i = 0; i <= shift; i++) {
				realShift = i;
				if (currentDisplayedString + realShift >= textLinesArray.size() - 1) {
					setWaitCursor();
					long oldLastByte = textLinesArray.get(textLinesArray.size() - 1).getLastBytePos();
					appendFormattedLines(oldLastByte, oldLastByte, shift, false, componentWidth, font, metrix, defaultRender);
					// Trimming drops lines from the front, which moves indices, so the current
					// index is searched again below.
					limitTextLinesArray(false);
					setNormalCursor();
					long newLastByte = textLinesArray.get(textLinesArray.size() - 1).getLastBytePos();
					// No new bytes means end of data; realShift stays at the last reachable line.
					if (newLastByte == oldLastByte)
						break;
					currentDisplayedString = getLinesArrayIndexWithBytepos(firstBytePosToDisplay);
				}
			}
		}
		else {
			for (int i = 0; i >= shift; i--) {
				realShift = i;
				if (currentDisplayedString + realShift <= 0) {
					setWaitCursor();
					long oldFirstByte = textLinesArray.get(0).getFirstBytePos();
					long reqFirstByte = findPrevLineBreak(oldFirstByte);
					// Prepends the lines between the previous line break and the current first
					// line; trimming then drops lines from the end instead.
					appendFormattedLines(reqFirstByte, oldFirstByte - 1, -shift, true, componentWidth, font, metrix, defaultRender);
					limitTextLinesArray(true);
					setNormalCursor();
					long newFirstByte = textLinesArray.get(0).getFirstBytePos();
					if (newFirstByte == oldFirstByte)
						break;
					currentDisplayedString = getLinesArrayIndexWithBytepos(firstBytePosToDisplay);
				}
			}
		}
		firstBytePosToDisplay = textLinesArray.get(currentDisplayedString + realShift).getFirstBytePos();
	}

	/**
	 * Returns current position in percents: value from 0 to 1.
	 * @return double
	 */
	public double getCurrentPercent() {
		// Example: position 512 of 2048 bytes gives 0.25; with both length and position 0 the
		// result is NaN.
		return (double)firstBytePosToDisplay / dataProvider.getLength();
	}

	/**
	 * Appends formatted lines to the end of an array or to the beginning - this depends on "preloadMode" variable.
	 * @param startByteInData long
	 * @param reqByteInData long
	 * @param reqLines int
	 * @param preloadMode boolean
	 * @param componentWidth int
	 * @param font Font
	 * @param metrix FontMetrics
	 * @param render FontRenderContext
	 */
	protected abstract void appendFormattedLines(long startByteInData, long reqByteInData, int reqLines, boolean preloadMode, int componentWidth, Font font, FontMetrics metrix, FontRenderContext render);

	/**
	 * Returns an array of formatted strings to display them on the screen.
	 * This method can change some variables "componentHeight", "componentWidth", "firstBytePosToDisplay" if height and width of component were changed.
	 * @param compHeight int
	 * @param compWidth int
	 * @param font Font
	 * @param metrix FontMetrics
	 * @param render FontRenderContext
	 * @return String[]
	 */
	public String[] getTextLines(int compHeight, int compWidth, Font font, FontMetrics metrix, FontRenderContext render) {
		int lineHeight = metrix.getHeight();
		// Wrapping depends on width and the line count on height, so any size change rebuilds all
		// lines.
		if (compHeight != componentHeight || compWidth != componentWidth) {
			componentHeight = compHeight;
			componentWidth = compWidth;
			recalculateLinesArray(font, metrix, render, componentHeight);
		}
		if (textLinesArray.size() == 0) {
			setWaitCursor();
			appendFormattedLines(firstBytePosToDisplay, firstBytePosToDisplay, compHeight / lineHeight, false, componentWidth, font, metrix, render);
			setNormalCursor();
		}
		if (textLinesArray.size() > 0) {
			int firstLineToDisplay = getLinesArrayIndexWithBytepos(firstBytePosToDisplay);
			int lastLineToDisplay = firstLineToDisplay + compHeight / lineHeight;
			if (lastLineToDisplay >= textLinesArray.size()) {
				setWaitCursor();
				// Example: 10 lines held, top at 5, 20 more fit: last index 25, so 16 lines are
				// requested.
				int reqLines = lastLineToDisplay - textLinesArray.size() + 1;
				long startByteInData = textLinesArray.get(textLinesArray.size() - 1).getLastBytePos();
				appendFormattedLines(startByteInData, startByteInData, reqLines, false, componentWidth, font, metrix, render);
				limitTextLinesArray(false);
				setNormalCursor();
				firstLineToDisplay = getLinesArrayIndexWithBytepos(firstBytePosToDisplay);
				lastLineToDisplay = firstLineToDisplay + compHeight / lineHeight;
			}
			// At end of data the result may be shorter than the screen.
			if (lastLineToDisplay >= textLinesArray.size())
				lastLineToDisplay = textLinesArray.size() - 1;
			String[] result = new String[lastLineToDisplay - firstLineToDisplay + 1];
			for (int index = firstLineToDisplay; index <= lastLineToDisplay; index++)
				result[index - firstLineToDisplay] = textLinesArray.get(index).getString();
			return result;
		}
		else
			return new String[0];
	}
	
	/**
	 * Recalculates array with string lines using width of component to position line breaks.
	 * @param component javax.swing.JComponent
	 */
	public void recalculateLinesArray(javax.swing.JComponent component) {
		Font font = component.getFont();
		FontMetrics metrix = component.getFontMetrics(font);
		recalculateLinesArray(font, metrix, defaultRender, component.getHeight());
	}

	/**
	 * Sets character encoding.
	 * @param charsetName
	 * @return boolean: true if operation was successfull, false if not supported charset name was requested
	 */
	public boolean setCharset(String charsetName) {
		if (!Charset.isSupported(charsetName))
			return false;
		try {
			charset = Charset.forName(charsetName);
			// Lines already formatted keep their old decoding until they are recalculated. The
			// bytes the old decoder left undecoded are dropped.
			decoder = charset.newDecoder();
			byteBuffer.clear();
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns current character encoding name.
	 * @return String
	 */
	public String getCharset() {
		return charset.name();
	}

	/**
	 * This method turns line wrapping for display on and off depends of wrap variable value.
	 * @param wrap boolean
	 */
	public void setLineWrap(boolean wrap) {
		wrapText = wrap;
	}

	/**
	 * Returns true if line wrapping for display is on, false if - off.
	 * @return boolean
	 */
	public boolean isLineWrap() {
		return wrapText;
	}

	/**
	 * Reads and returns a character from the data source, or -1 at the end of data.
	 * @return int
	 */
	protected int readNextChar(boolean checkCanDisplay, Font font) {
		int b, ch = -1;
		// read the character
		oneCharBuffer.clear();
		// Feeds up to 8 bytes until the decoder yields a character; end of data returns -1 even in
		// the middle of a sequence, and 8 bytes without a character give a space.
		for (int j = 0; j < 8; j++) {
			b = dataProvider.read();
			if (b < 0)
				return -1;
			else
				ch = 32;
			// Bytes were consumed, so start fresh; otherwise keep the incomplete sequence and
			// append the next byte after it.
			if (byteBuffer.position() != 0)
				byteBuffer.clear();
			else if (byteBuffer.capacity() != byteBuffer.limit()) {
				byteBuffer.position(byteBuffer.limit());
				byteBuffer.limit(byteBuffer.capacity());
			}
			byteBuffer.put((byte)b);
			byteBuffer.flip();
			// endOfInput is false so an incomplete sequence stays buffered for the next byte.
			decoder.decode(byteBuffer, oneCharBuffer, false);
			if (oneCharBuffer.position() != 0) {
				ch = oneCharBuffer.get(0);
				break;
			}
		}
		// correct character
		if (ch == 0 || ch >= 0xFFF0)
			ch = 32;
		else
			if (Character.getType(ch) == Character.PRIVATE_USE)
				ch = 32;
		if (ch == '\t')
			ch = 32;
		if (checkCanDisplay)
			if (!font.canDisplay(ch))
				ch = 32;
		return ch;
	}

	/**
	 * Returns 0 when no line contains the position, including when the array is empty.
	 */
	private int getLinesArrayIndexWithBytepos(long bytePosInData) {
		int index = 0;
		for (int i = 0; i < textLinesArray.size(); i++) {
			StringDataBlock sdb = textLinesArray.get(i);
			if (sdb.getFirstBytePos() <= bytePosInData && sdb.getLastBytePos() > bytePosInData) {
				index = i;
				break;
			}
		}
		return index; 
	}
	
	/**
	 * Removes from the side opposite to where lines were just added, keeping at most MAX_LINES
	 * entries.
	 */
	private void limitTextLinesArray(boolean preloadMode) {
		if (preloadMode)
			while (textLinesArray.size() > MAX_LINES)
				textLinesArray.remove(textLinesArray.size() - 1);
		else
			while (textLinesArray.size() > MAX_LINES)
				textLinesArray.remove(0);
	}

	private void setWaitCursor() {
		if (compWithMouse != null) {
			// A second call before setNormalCursor would store the wait cursor as the one to
			// restore, so calls must be paired.
			oldCursor = compWithMouse.getCursor();
			compWithMouse.setCursor(waitCursor);
		}
	}

	private void setNormalCursor() {
		if (compWithMouse != null)
			compWithMouse.setCursor(oldCursor);
	}

}
