package filemanager.viewer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

/**
 * This class formats input data from a file to show it in a hex form.
 */
public class HexFormatter extends Formatter {
	
	private StringBuilder sbToHexString = new StringBuilder(16);

	private static final int PRELOAD_BYTES = 900;
	private static final int HEX_STRING_WIDTH = 16;
	private static final int ADDR_WIDTH = 10;
	private static final String ADDR_SUFFIX = ":  ";
	private static final int DATA_WIDTH = 2;

	public HexFormatter(IDataProvider dataProvider, java.awt.Component compWithMouse) {
		super(dataProvider, compWithMouse);
	}

	/**
	 * Appends formatted lines to the end of an array or to the beginning - this depends on "preloadMode" variable.
	 */
	protected void appendFormattedLines(long startByteInData, long reqByteInData, int reqLines, boolean preloadMode, int componentWidth, Font font, FontMetrics metrix, FontRenderContext render) {
		int bytesPerChar = (int)Math.round(1.0 / decoder.averageCharsPerByte());
		if (bytesPerChar < 1)
			bytesPerChar = 1;
		long position = startByteInData - 4 * bytesPerChar;
		while (position % bytesPerChar != 0)
			position--;
		if (position < 0)
			position = 0;
		//
		StringBuilder charsSb = new StringBuilder(1000);
		VectorOfLong positionsVector = new VectorOfLong(1000);
		ArrayList<StringDataBlock> localLinesArray = new ArrayList<StringDataBlock>(100);
		//
		long lastReqByte = reqByteInData;
		if (preloadMode && textLinesArray.size() > 0)
			lastReqByte = textLinesArray.get(0).getFirstBytePos();
		else {
			lastReqByte = reqByteInData + HEX_STRING_WIDTH * reqLines;
			lastReqByte /= HEX_STRING_WIDTH;
			lastReqByte += 1;
			lastReqByte *= HEX_STRING_WIDTH;
		}
		// reading line separated text
		dataProvider.seek(position);
		int ch = 0; 
		while (position < lastReqByte && ch >= 0) {
			position = dataProvider.getPointer();
			ch = readNextChar(true, font);
			if (ch >= 0) {
				if (ch < 32)
					ch = translateToLowASCII((char)ch);
				charsSb.append((char)ch);
				positionsVector.add(position);
			}
		}
		if (lastReqByte > dataProvider.getPointer())
			lastReqByte = dataProvider.getPointer();
		// convert line separated text to a hex presentation
		int lineWidth = HEX_STRING_WIDTH;
		StringBuilder hexBuilder = new StringBuilder(100);
		position = startByteInData;
		if (charsSb.length() > 0) {
			if (position < dataProvider.getLength()) {
				dataProvider.seek(position);
				long pos1;
				// find a start position for the lines array
				int sbPos = 0;
				for (int i = 0; i < positionsVector.size(); i++)
					if (positionsVector.get(i) >= position) {
						sbPos = i;
						break;
					}
				//
				ch = 0;
				while (position < lastReqByte && ch >= 0) {
					pos1 = dataProvider.getPointer();
					hexBuilder.setLength(0);
					hexBuilder.append(longToHexString(ADDR_WIDTH, pos1, true));
					hexBuilder.append(ADDR_SUFFIX);
					for (int i = 0; i < lineWidth; i++) {
						ch = dataProvider.read();
						if (ch >= 0) {
							hexBuilder.append(longToHexString(DATA_WIDTH, ch, true));
							hexBuilder.append(' ');
						}
						else
							hexBuilder.append("   ");
						if (i == lineWidth / 2 - 1)
							hexBuilder.append("| ");
					}
					hexBuilder.append(' ');
					position = dataProvider.getPointer();
					while ((sbPos < positionsVector.size()) && (positionsVector.get(sbPos) >= pos1) && (positionsVector.get(sbPos) < position)) {
						hexBuilder.append(charsSb.charAt(sbPos));
						sbPos++;
					}
					if (!preloadMode)
						textLinesArray.add(new StringDataBlock(pos1, position, hexBuilder.toString()));
					else
						localLinesArray.add(new StringDataBlock(pos1, position, hexBuilder.toString()));
				}
			}
		}
		textLinesArray.addAll(0, localLinesArray);
	}
	
	/**
	 * Searches for a prev line separator starting with given position.
	 * For HexFormatter: start position is reduced by PRELOAD_BYTES and aligned down to a multiple of 16 bytes (one hex line).
	 */
	protected long findPrevLineBreak(long currentFirstByte) {
		long newFirstByte = currentFirstByte - PRELOAD_BYTES;
		if (newFirstByte < 0)
			return 0;
		while (newFirstByte % HEX_STRING_WIDTH != 0)
			newFirstByte--;
		return newFirstByte;
	}

	/**
	 * Converts a long value to a hex string presentation without a prefix.
	 * @param minimumWidth int
	 * @param data long
	 * @param upperCase boolean: true if upper case to be used
	 * @return String
	 */
	private String longToHexString(int minimumWidth, long data, boolean upperCase) {
		sbToHexString.setLength(0);
		int y;
		long x = data;
		do {
			y = (int)(x & 0xF);
			if (y < 10)
				sbToHexString.insert(0, (char)(y + 48));
			else
				if (upperCase)
					sbToHexString.insert(0, (char)(y + 65 - 10));
				else
					sbToHexString.insert(0, (char)(y + 97 - 10));
			x >>>= 4;
		} while (x != 0);
		while (sbToHexString.length() < minimumWidth) {
			if (data < 0)
				if (upperCase)
					sbToHexString.insert(0, 'F');
				else
					sbToHexString.insert(0, 'f');
			else
				sbToHexString.insert(0, '0');
		}
		return sbToHexString.toString();
	}

	/**
	 * Converts first 32 low ASCII chars to Unicode chars for a normal representation (char from 1 to 31 have not symbols in Unicode page).
	 * The character '\u0000' (null char) is converted to the character ' ' ('\u0020').
	 * @param ch char
	 * @return char
	 */
	private char translateToLowASCII(char ch) {
		if (ch >= 32)
			return ch;
		switch (ch) {
		case 0: ch = ' ';
			break;
		case 1: ch = 9786;
			break;
		case 2: ch = 9787;
			break;
		case 3: ch = 9829;
			break;
		case 4: ch = 9830;
			break;
		case 5: ch = 9827;
			break;
		case 6: ch = 9824;
			break;
		case 7: ch = 8226;
			break;
		case 8: ch = 9688;
			break;
		case 9: ch = 9675;
			break;
		case 10: ch = 9689;
			break;
		case 11: ch = 9794;
			break;
		case 12: ch = 9792;
			break;
		case 13: ch = 9834;
			break;
		case 14: ch = 9835;
			break;
		case 15: ch = 9788;
			break;
		case 16: ch = 9658;
			break;
		case 17: ch = 9668;
			break;
		case 18: ch = 8597;
			break;
		case 19: ch = 8252;
			break;
		case 20: ch = 182;
			break;
		case 21: ch = 167;
			break;
		case 22: ch = 9644;
			break;
		case 23: ch = 8616;
			break;
		case 24: ch = 8593;
			break;
		case 25: ch = 8595;
			break;
		case 26: ch = 8594;
			break;
		case 27: ch = 8592;
			break;
		case 28: ch = 8735;
			break;
		case 29: ch = 8596;
			break;
		case 30: ch = 9650;
			break;
		case 31: ch = 9660;
			break;
		}
		return ch;
	}
	
}
