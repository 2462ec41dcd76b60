/*
 * Swing panel that shows a file through a TxtComponent with a vertical scroll bar, reading from
 * either a local file or a grid storage file through a provider. The text formatter is made at
 * construction, and the hex formatter is made on the first switch to hex view. Each switch places
 * the incoming formatter at the current scroll fraction and copies the wrap mode and charset
 * across before it becomes active. closeDataSource releases the provider.
 */
package filemanager.viewer;

import de.fzj.unicore.uas.client.StorageClient;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;

public class TextViewerPanel extends JPanel {
	private TxtComponent textComponent = null;
	private HexFormatter hexFormatter = null;
	private TextFormatter textFormatter = null;
	private IDataProvider dataProvider = null;
	private Font hexFont = null;
	private int chunkSize = 32 * 1024; // size of the data buffer for grid file

	public TextViewerPanel(File localFile) throws FileNotFoundException {
		super();
		this.setFocusable(true);
		dataProvider = new LocalFileProvider(localFile);
		
		createTextComponent(dataProvider);
		
	}

	public TextViewerPanel(String gridFilePath, File localTmpFile, StorageClient storageClient) throws FileNotFoundException, IOException {
		super();
		dataProvider = new GridFileProvider(localTmpFile, gridFilePath, storageClient, chunkSize);
		
		createTextComponent(dataProvider);
	}

	/**
	 * Builds the text component with its scroll bar and keyboard listener.
	 */
	private void createTextComponent(IDataProvider dataProvider) {
		textFormatter = new TextFormatter(dataProvider, this);
		textComponent = new TxtComponent(textFormatter);
		textComponent.setFont(this.getFont());
		this.setLayout(new BorderLayout());
		this.add(textComponent, BorderLayout.CENTER);
		// The range is 0..500 with a visible amount of 10, so ScrollListener maps 490 usable steps
		// to a fraction of the file.
		JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 500);
		ScrollListener scrollListener = new ScrollListener(scrollBar, textComponent);
		scrollBar.addAdjustmentListener(scrollListener);
		this.add(scrollBar, BorderLayout.EAST);
		this.setFocusable(true);
		// The key listener is attached to the panel, which is made focusable so it can receive key
		// events.
		this.addKeyListener(new KeyboardListener(textComponent, scrollListener, scrollBar));
		JTextArea ta = new JTextArea();
		textComponent.setBackground(ta.getBackground());
		textComponent.setForeground(ta.getForeground());
		// Colours and a 13-point plain font are taken from a JTextArea so the view matches the
		// platform's text areas.
		Font f = ta.getFont().deriveFont(Font.PLAIN, 13f);
		this.setFont(f);
		textComponent.setFont(f);
	}

	public void setEncoding(String charset) {
		textComponent.setEncoding(charset);
	}
	
	public void setLineWrap(boolean wrap) {
		textComponent.setLineWrap(wrap);
	}

	public void setTextualView() {
		// Before setHexView has made the hex formatter there is nothing to take over from it.
		if (textFormatter == null)
			textFormatter = new TextFormatter(dataProvider, this);	
		textComponent.setFont(getFont());
		// Positions the text formatter at the fraction the hex view showed, before it becomes the
		// active formatter.
		textFormatter.farJump(textComponent.getCurrentPercent(), textComponent);
		if (hexFormatter != null && textFormatter.isLineWrap() != hexFormatter.isLineWrap())
			textFormatter.setLineWrap(hexFormatter.isLineWrap());

		// The formatter is swapped before any charset change, so setEncoding applies to, and
		// recalculates lines for, the incoming formatter.
		textComponent.setFormatter(textFormatter);

		if (hexFormatter != null && !textFormatter.getCharset().equals(hexFormatter.getCharset()))
			textComponent.setEncoding(hexFormatter.getCharset());

		textComponent.repaint();
	}

	public void setHexView() {
		if (hexFormatter == null)
			hexFormatter = new HexFormatter(dataProvider, this );		
		// If no hex font has been set, the current font stays in use.
		if (hexFont != null)
			textComponent.setFont(hexFont);
		hexFormatter.farJump(textComponent.getCurrentPercent(), textComponent);
		if (textFormatter.isLineWrap() != hexFormatter.isLineWrap())
			hexFormatter.setLineWrap(textFormatter.isLineWrap());
		
		textComponent.setFormatter(hexFormatter);
			
		if (!textFormatter.getCharset().equals(hexFormatter.getCharset()))
			textComponent.setEncoding(textFormatter.getCharset());
			
		textComponent.repaint();
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// textComponent stays null until createTextComponent runs, hence the check.
		if (textComponent != null)
			textComponent.setFont(font);
	}

	public void setDefaultFontSize(int fontSize) {
		// Keeps the family and style of the current font and changes only the size.
		Font newfont = this.getFont().deriveFont((float) fontSize);
		setFont(newfont);
	}
	
	public void setHexViewFont(Font font) {
		hexFont = font;
	}
	
	/**
	 * Closes data source
	 */
	public void closeDataSource()
	{
		try {
			dataProvider.close();
		} catch (IOException e) {
		}
	}

}
