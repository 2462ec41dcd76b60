/*
 * Holds the font choice (custom flag, font name and size) for the viewer's text view and its hex
 * view, and converts them to and from properties entries. parseProperties fills missing keys with
 * defaults and clamps sizes to 6..32. setViewerParameters stores values exactly as given, with no
 * range check.
 */
package filemanager.properties;

import java.util.Properties;

public class ViewerProperties {
	
	private final static String isCustomTextualViewFontKey="Viewer.CustomTextFont", textualViewFontKey="Viewer.TextFont", textualViewSizeKey="Viewer.TextFontSize", 
	isCustomHexViewFontKey="Viewer.CustomHexFont", hexViewFontKey="Viewer.HexFont", hexViewSizeKey="Viewer.HexFontSize";

	private final static String DEFAULT_VIEWER_FONT="Courier New", DEFAULT_VIEWER_FONT_SIZE="12";// и для GUI просмотрщика, и для hex-представления
	/**
	 * Applied only in parseProperties, through Utils.decodeNumber.
	 */
	private final static int MIN_FONT_SIZE=6, MAX_FONT_SIZE=32;
	
	private boolean isCustomTextualViewFont=false;
	/**
	 * Empty until parseProperties or setViewerParameters runs; parsing gives "Courier New" when
	 * the key is missing.
	 */
	private String textualViewFont="";
	/**
	 * Decoded from the same string default that parseProperties uses, so both start at 12.
	 */
	private int textualViewSize=Integer.decode(DEFAULT_VIEWER_FONT_SIZE);

	private boolean isCustomHexViewFont=false;
	private String hexViewFont="";
	private int hexViewSize=Integer.decode(DEFAULT_VIEWER_FONT_SIZE);

	public ViewerProperties()
	{}
	
	public boolean getIsCustomTxtFont()
	{return isCustomTextualViewFont;}
	
	public String getCustomTxtFont()
	{return textualViewFont;}
	
	public int getCustomTxtSize()
	{return textualViewSize;}
	
	public boolean getIsCustomHexFont()
	{return isCustomHexViewFont;}
	
	public String getCustomHexFont()
	{return hexViewFont;}
	
	public int getCustomHexSize()
	{return hexViewSize;}
	
	public void setViewerParameters(boolean isCustomTxtFont, String customTxtFont, int customTxtSize, boolean isCustomHexFont, String customHexFont, int customHexSize)
	{
		isCustomTextualViewFont=isCustomTxtFont;
		textualViewFont=customTxtFont;
		textualViewSize=customTxtSize;
		isCustomHexViewFont=isCustomHexFont;
		hexViewFont=customHexFont;
		hexViewSize=customHexSize;
	}
	
	/**
	 * Booleans are written as "true" or "false", which Utils.decodeBoolean reads back. Font names
	 * must be non-null, because Properties.setProperty rejects null values.
	 */
	public void encodeProperties(Properties newProperties)
	{
// 		Сериализация в файл свойств
		if(isCustomTextualViewFont) newProperties.setProperty(isCustomTextualViewFontKey, "true");
		else newProperties.setProperty(isCustomTextualViewFontKey, "false");
		newProperties.setProperty(textualViewFontKey, textualViewFont);
		newProperties.setProperty(textualViewSizeKey, String.valueOf(textualViewSize));
		if(isCustomHexViewFont) newProperties.setProperty(isCustomHexViewFontKey, "true");
		else newProperties.setProperty(isCustomHexViewFontKey, "false");
		newProperties.setProperty(hexViewFontKey, hexViewFont);
		newProperties.setProperty(hexViewSizeKey, String.valueOf(hexViewSize));
	}

	public void parseProperties(Properties properties)
	{
// 		Десериализация из файла свойств
		isCustomTextualViewFont=Utils.decodeBoolean(properties.getProperty(isCustomTextualViewFontKey,"false"));
		textualViewFont=properties.getProperty(textualViewFontKey, DEFAULT_VIEWER_FONT);
		// A stored "40" becomes 32 and an unparsable value becomes 6. The hex size below follows
		// the same rule.
		textualViewSize=Utils.decodeNumber(properties.getProperty(textualViewSizeKey, DEFAULT_VIEWER_FONT_SIZE), MIN_FONT_SIZE, MAX_FONT_SIZE);
		isCustomHexViewFont=Utils.decodeBoolean(properties.getProperty(isCustomHexViewFontKey,"false"));
		hexViewFont=properties.getProperty(hexViewFontKey, DEFAULT_VIEWER_FONT);
		hexViewSize=Utils.decodeNumber(properties.getProperty(hexViewSizeKey, DEFAULT_VIEWER_FONT_SIZE), MIN_FONT_SIZE, MAX_FONT_SIZE);
	}

}
