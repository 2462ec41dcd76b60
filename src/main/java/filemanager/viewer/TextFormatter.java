package filemanager.viewer;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class TextFormatter extends Formatter {
	/** Number of iterations to preload file when we search line start */
	private static final int PRELOAD_ITERATIONS = 4;
	/** Number of characters as a basis to calculate preloading bytes - it's like an average line length */
	private static final int PRELOAD_CHARS = 5175;

	public TextFormatter(IDataProvider dataProvider, Component compWithMouse) {
		super(dataProvider, compWithMouse);
	}

	/**
	 * This method is called to fill textLinesArray list. It can be called
	 * several times consecutively to add more lines to the end of the list.
	 * @param reqLines quantity of lines to be produced
	 */
	@Override
	protected void appendFormattedLines(long startByteInData, long reqByteInData, int reqLines,	boolean preloadMode, 
			int compWidth, Font font, FontMetrics metrix, FontRenderContext render) {
		double dCompWidth = compWidth;
		StringBuilder preliminarySb = new StringBuilder(1000); // secondary stringBuilder to cut lines properly
		VectorOfLong preliminaryPositions = new VectorOfLong(1000);
		StringBuilder finalSb = new StringBuilder(1000);

		int lastUnusedChar = -1;
		long lastUnusedPos = 0;
		dataProvider.seek(startByteInData);

		long firstOriginalArrayPos = 0l;
		// With an empty list this stays 0, so preload stops at the first character and adds
		// nothing.
		if (textLinesArray.size() > 0)
			firstOriginalArrayPos = textLinesArray.get(0).getFirstBytePos();
		long lastBytePos = 0l;
		ArrayList<StringDataBlock> localLinesArray = new ArrayList<StringDataBlock>(100);
		boolean endOfData = false;
		while (endOfData == false) {
			if (preloadMode == false) {
				int visibleLines = 0;
				for (int i = 0; i < textLinesArray.size(); i++) {
					if (textLinesArray.get(i).getFirstBytePos() >= reqByteInData)
						visibleLines++;
				}
				if (visibleLines > reqLines) {
					break;
				}
			}
			preliminarySb.setLength(0);
			preliminaryPositions.clear();
			int EOLChars = 0;
			boolean breakString = false;
			long ichBytePos = 0l;
			while (true) {
				int ich;
				// Replays the character read after a CR that turned out not to be LF, as the first
				// character of the next raw line.
				if (lastUnusedChar >= 0) {
					ichBytePos = lastUnusedPos;
					ich = lastUnusedChar;
				} else {
					ichBytePos = dataProvider.getPointer();
					ich = readNextChar(true, font);
				}
				lastUnusedChar = -1;

				if (ich < 0) { // end of file
					endOfData = true;
					lastBytePos = dataProvider.getPointer();
					break;
				}
				if (preloadMode == true
						&& ichBytePos >= firstOriginalArrayPos) {
					endOfData = true;
					lastBytePos = ichBytePos;
					break;
				}
				preliminarySb.append((char) ich);
				preliminaryPositions.add(ichBytePos);
				// LF, VT, FF and CR end a raw line. The loop breaks after the first one, so
				// EOLChars is at most 1.
				if (ich >= 0x0A && ich <= 0x0D) {
					EOLChars++;
					breakString = true;
				}
				// Raw lines are capped at 10000 characters, so a very long line is split into
				// several lines.
				if (preliminarySb.length() >= 10000) // work with smaller
														// strings
					breakString = true;

				if (breakString == true) {
					lastBytePos = dataProvider.getPointer();
					// CR LF counts as one terminator, and lastBytePos moves past the LF.
					if (ich == 0x0D) {
						lastUnusedPos = dataProvider.getPointer();
						lastUnusedChar = readNextChar(true, font);
						if (lastUnusedChar == 0x0A) {
							lastUnusedChar = -1;
							lastBytePos = dataProvider.getPointer();
						}
					}
					// The terminator becomes '\n'. srcStringLength excludes it, so it is neither
					// measured nor shown.
					if (EOLChars > 0)
						preliminarySb.setCharAt(preliminarySb.length() - 1, '\n');
						
					if (preloadMode == true
							&& lastBytePos >= firstOriginalArrayPos) {
						endOfData = true;
					}
					break;
				}
			}

			// An empty raw line means end of data or the preload boundary was hit.
			if (preliminarySb.length() == 0) { // nothing found - end of
												// processing
				textLinesArray.addAll(0, localLinesArray);
				return;
			}
			
			double lineLength = 0.0;
			int currentWordStart = 0;
			finalSb.setLength(0);
			long firstCharPosInData = preliminaryPositions.get(0);
			long lastCharPosInData = 0l;
			boolean lineProcessCompleted = false;
			int srcStringLength = preliminarySb.length() - EOLChars;
			int ich = 0, index = 0;
			if (wrapText) { // find appropriate place to break lines
							// word wrap
				for (index = 0; index < srcStringLength; index++) {
					breakString = false;
					ich = preliminarySb.charAt(index);
					lineProcessCompleted = false;
					// A word ends at whitespace or after more than 1000 characters, so runs
					// without spaces are measured in pieces.
					if (wrapText
							&& (Character.isWhitespace(ich) || index
									- currentWordStart > 1000)) {
						breakString = true;
					}
					if (index == srcStringLength - 1) {
						breakString = true;
					}
					if (breakString == true) {
						if (finalSb.length() == 0)
							firstCharPosInData = preliminaryPositions.get(currentWordStart);
						String tmpStr = preliminarySb.substring(
								currentWordStart, index + 1);
						Rectangle2D bounds = font.getStringBounds(tmpStr, render);
						
						// The word fits, so it is appended. Otherwise, on an empty line the word
						// is cut at the width; on a non-empty line index steps back so the same
						// word starts the next line.
						if (dCompWidth - lineLength > bounds.getWidth()) {
							lineLength += bounds.getWidth();
							finalSb.append(preliminarySb.subSequence(currentWordStart, index + 1));
							currentWordStart = index + 1;
						} else { // current word doesn't fit in the line - split it
							if (finalSb.length() == 0) {
								// at least one character, or a too narrow line never advances
								int availPart = Math.max(1, getStringPartForLength(tmpStr, dCompWidth - lineLength, font, render));
								finalSb.append(preliminarySb.subSequence(currentWordStart, currentWordStart + availPart));
								index = currentWordStart + availPart - 1;
								currentWordStart = index + 1;
							} else {
								index = currentWordStart - 1;
							}
							
							// The line ends where the next character begins, or at lastBytePos
							// when the word runs to the end of the raw line.
							if (index + 1 < preliminarySb.length())
								lastCharPosInData = preliminaryPositions.get(index + 1);
							else
								lastCharPosInData = lastBytePos;
							
							if (preloadMode == false)
								textLinesArray.add(new StringDataBlock(
										firstCharPosInData, lastCharPosInData,
										finalSb.toString()));
							else
								localLinesArray.add(new StringDataBlock(
										firstCharPosInData, lastCharPosInData,
										finalSb.toString()));
							
							finalSb.setLength(0);
							lineLength = 0;
							lineProcessCompleted = true;
						}
					}
				}
			} else { // cut string in the middle
				// Without wrapping, only the characters fitting in the width plus 20 are shown.
				// The rest of the raw line is skipped, though lastBytePos still covers its bytes.
				int admissibleLength = getStringPartForLength(
						preliminarySb.toString(), dCompWidth + 20, font, render);
				finalSb.append(preliminarySb.subSequence(0, admissibleLength));
			}
			// finalSb still holds a line that has not been emitted.
			if (lineProcessCompleted == false) {
				if (preloadMode == false)
					textLinesArray.add(new StringDataBlock(firstCharPosInData,
							lastBytePos, finalSb.toString()));
				else
					localLinesArray.add(new StringDataBlock(firstCharPosInData,
							lastBytePos, finalSb.toString()));
				finalSb.setLength(0);
			}
		}
		textLinesArray.addAll(0, localLinesArray);
		return;
	}

	/**
	 * This function finds out maximum number of characters of the string passed
	 * to fit in the length reqWidth. It doesn't perform linear scan. In case of
	 * half UNICODE codes it may produce incorrect result but performance is
	 * better. That's acceptable in our case.
	 * 
	 * @param string
	 *            - string to be analyzed
	 * @param reqWidth
	 *            - target width
	 * @return number of characters included into the string part to have not
	 *         more than reqWidth width
	 */
	private int getStringPartForLength(String string, double reqWidth, Font font, FontRenderContext frc) {
		int stringLen = string.length();
		int blockStart = 0;
		int blockEnd = 0;
		double blocksWidth = 0;
			
		// start gatherings from blocks of 20 symbols
		for (; blockStart < stringLen; blockStart = blockEnd) {
			blockEnd = blockStart + 20;
			if (blockEnd > stringLen)
				blockEnd = stringLen;
			double nextBlockWidth = font.getStringBounds(string, blockStart, blockEnd, frc).getWidth();
			if (blocksWidth + nextBlockWidth <= reqWidth) {
				blocksWidth += nextBlockWidth;
			} else
				break;
		}
		if (blockStart == stringLen)
			return stringLen;
		
		//descend in power of 2
		int charsCounter = 0;
		int divider = 2;
		float charsInFragment = blockEnd - blockStart;
		int bitOfString = Math.round(charsInFragment / divider);
		while (bitOfString > 0) {
			if (charsCounter + bitOfString > blockEnd)
				bitOfString = blockEnd - charsCounter;
			double fragmentWidth = font.getStringBounds(string, blockStart, blockStart + charsCounter + bitOfString, frc).getWidth();
			if (blocksWidth + fragmentWidth <= reqWidth)
				charsCounter += bitOfString;
			divider *= 2;
			bitOfString = Math.round(charsInFragment / divider);
		}

		return blockStart + charsCounter;
	}

	@Override
	protected long findPrevLineBreak(long currentFirstByte) {
		if (currentFirstByte == 0)
			return 0;
		// For example, 1.0 chars per byte gives 5175 bytes; 0.5 gives 10350.
		long bytesToRead = Math.round(PRELOAD_CHARS
				/ decoder.averageCharsPerByte());
		boolean breakFound = false;
		long newFirstByte = 0;
		for (long i = 1; i <= PRELOAD_ITERATIONS; i++) {
			newFirstByte = currentFirstByte - i * bytesToRead;
			if (newFirstByte < 0)
				return 0;
			
			// go to the basic byte
			int bytesPerChar = (int) Math.round(1.0
					/ decoder.averageCharsPerByte());
			if (bytesPerChar < 1)
				bytesPerChar = 1;
			while (newFirstByte % bytesPerChar != 0) {
				newFirstByte--;
			}
			
			dataProvider.seek(newFirstByte);
			long nextBytePos = newFirstByte;
			// The first window ends 10 bytes before currentFirstByte. Later windows overlap the
			// previous one by 10 bytes.
			long endPos = currentFirstByte - 10;
			if (i > 1) {
				endPos = currentFirstByte - (i - 1) * bytesToRead;
				endPos += 10;
			}
			if (endPos < 0)
				endPos = currentFirstByte - 2;
			// The first character after a non-zero start may be a partial one, so it is discarded.
			if (nextBytePos > 0) {
				readNextChar(false, null);
				nextBytePos = dataProvider.getPointer();
			}
			while (nextBytePos < endPos) {
				int ich = readNextChar(false, null);
				nextBytePos = dataProvider.getPointer();
				if (ich < 0)
					break;

				// Returns the first break found scanning forward in the window; the line starts
				// after it, or after the LF of CR LF.
				if (ich >= 0x0A && ich <= 0x0D) {
					newFirstByte = dataProvider.getPointer();
					if (ich == 0x0d) {
						ich = readNextChar(false, null);
						if (ich == 0x0a)
							newFirstByte = dataProvider.getPointer();
					}
					breakFound = true;
					break;
				}
			}
			if (breakFound)
				return newFirstByte;
		}
		// If no break is found in any window, the start of the widest window is used.
		return newFirstByte;
	}

}
