package filemanager.dialogs.settingsdialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ViewerPanel extends BaseTabPanel {
	private static final String VIEWER_TAB = loadString("SETTINGS_VIEWER_TAB");
	private static final String VIEWER_TAB_TIP = loadString("SETTINGS_VIEWER_TAB_TIP");
	private static final String fontExample = loadString("SETTINGS_FONT_EXAMPLE");
	private static final float previewTextSize = 14; // in points
	private static final int previewTextAreaHeight = 25; // in pixels
	private static String DEFAULT_FONT = "Courier New"; // we will use this font when the necessary is absent

	/**
	 * Shared by every ViewerPanel; filled once by checkFontLists and kept for the rest of the run.
	 */
	private static Vector<String> allFontsList, monospacedFontsList;
	/**
	 * Sizes offered in both size boxes, ascending; selectSize relies on this order to pick the
	 * first size that is not smaller.
	 */
	private static final int[] fontSizesArray = { 8, 9, 10, 11, 12, 14, 16 };

	private static final String GROUP_TEXTUAL_VIEW = loadString("SETTINGS_GROUP_TEXTUAL_VIEW");
	private static final String GROUP_HEXVIEW = loadString("SETTINGS_GROUP_HEXVIEW");
	private static final String ITEM_DEFAULT_FONT = loadString("SETTINGS_ITEM_DEFAULT_FONT");
	private static final String ITEM_CUSTOM_FONT = loadString("SETTINGS_ITEM_CUSTOM_FONT");
	private static final String ITEM_FONT_SIZE = loadString("SETTINGS_ITEM_FONT_SIZE");

	private JComboBox textualViewFonts, textualViewSize;
	private boolean isCustomTextualViewFont = false;
	private JTextField textualViewExample;

	private JComboBox hexViewFonts, hexViewSize;
	private boolean isCustomHexViewFont = false;
	private JTextField hexViewExample;

	public ViewerPanel(boolean isCustomTxtFont, String customTxtFont, int customTxtSize,
			boolean isCustomHexFont, String customHexFont, int customHexSize, int spaces) {
		super(new GridBagLayout(), VIEWER_TAB, VIEWER_TAB_TIP);
		// Must run before makePanel, which reads allFontsList and monospacedFontsList to fill the
		// font boxes.
		checkFontLists(); // lazy mode - load them only if necessary
		makePanel(isCustomTxtFont, customTxtFont, customTxtSize, isCustomHexFont, customHexFont, customHexSize,
				spaces);
	}

	/** @return <i>true</i> - if we must use non-default textual font; <i>false</i> - otherwise. */
	public boolean getIsCustomTxtFont() {
		return isCustomTextualViewFont;
	}

	/** @return name of selected font family for view files in textual mode. */
	public String getCustomTxtFont() {
		// With no fonts the selected item is null, so the fixed family is returned instead.
		if (textualViewFonts.getItemCount() == 0) {
			return DEFAULT_FONT; // this is default value
		}
		return textualViewFonts.getSelectedItem().toString();
	}

	/** @return size for font in textual-view mode. */
	public int getCustomTxtSize() {
		// Items were added as autoboxed ints, so the cast holds.
		return ((Integer) textualViewSize.getSelectedItem()).intValue();
	}

	/** @return <i>true</i> - if we must use non-default font in hex-view mode; <i>false</i> - otherwise. */
	public boolean getIsCustomHexFont() {
		return isCustomHexViewFont;
	}

	/** @return name of selected font family for view files in hex mode. */
	public String getCustomHexFont() {
		if (hexViewFonts.getItemCount() == 0) {
			return DEFAULT_FONT; // this is default value
		}
		return hexViewFonts.getSelectedItem().toString();
	}

	/** @return size for font in hex-view mode. */
	public int getCustomHexSize() {
		return ((Integer) hexViewSize.getSelectedItem()).intValue();
	}

	private void makePanel(boolean isCustomTxtFont, String customTxtFont, int customTxtSize, boolean isCustomHexFont,
			String customHexFont, int customHexSize, int spaces) {
		JPanel textualViewPanel = makeTextualGroup(isCustomTxtFont, customTxtFont, customTxtSize, spaces);
		JPanel hexViewPanel = makeHexGroup(isCustomHexFont, customHexFont, customHexSize, spaces);

		// make view panel
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.gridy = 0;
		c.gridx = 0;
		// With spaces = 10 this gives 5 above and below and 10 on each side.
		c.insets = new Insets(spaces / 2, spaces, spaces / 2, spaces);
		// add basic group
		add(textualViewPanel, c);
		c.gridy++;
		add(hexViewPanel, c);
		// fill empty space
		c.gridy++;
		c.weighty = 0.5;
		// This filler takes all the spare height (weighty 0.5 against 0 for the groups), so both
		// groups stay at the top.
		add(Box.createRigidArea(new Dimension(0, 0)), c);
	}

	private JPanel makeTextualGroup(boolean isCustomTxtFont, String customTxtFont, int customTxtSize, int spaces) {
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel(new GridBagLayout());
		TitledBorder titBorder = BorderFactory.createTitledBorder(GROUP_TEXTUAL_VIEW);
		panel.setBorder(titBorder);

		c.insets = new Insets(0, spaces, spaces / 2, spaces);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.5;

		c.weightx = 0; // first column (radio buttons)
		c.gridx = 0;
		c.gridy = 0;
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton defaultFontItem = new JRadioButton(ITEM_DEFAULT_FONT);
		buttonGroup.add(defaultFontItem);
		panel.add(defaultFontItem, c);
		c.gridy++;
		JRadioButton customFontItem = new JRadioButton(ITEM_CUSTOM_FONT);
		buttonGroup.add(customFontItem);
		panel.add(customFontItem, c);

		c.weightx = 0.5; // second column (fonts list)
		c.gridx++;
		// Lists every family that passed the Cyrillic check, monospaced or not.
		textualViewFonts = new JComboBox<String>();
		for (String fontFamily : allFontsList) {
			textualViewFonts.addItem(fontFamily);
		}
		panel.add(textualViewFonts, c);
		c.gridy++;
		textualViewExample = new JTextField(fontExample);
		textualViewExample.setEditable(false);
		// previewTextSize is a float, so this picks the size overload of deriveFont, not the style
		// one.
		textualViewExample.setFont(textualViewExample.getFont().deriveFont(previewTextSize));
		// Keeps the natural width but fixes the height, so larger fonts do not grow the row.
		textualViewExample.setPreferredSize(new Dimension(textualViewExample.getPreferredSize().width,
				previewTextAreaHeight));
		panel.add(textualViewExample, c);

		c.weightx = 0; // the third, fourth and fifth columns (font sizes list)
		c.weighty = 0.5;
		c.gridy = 0;
		c.gridx++;
		// The separator spans all remaining rows; gridheight is reset to 1 right after.
		c.gridheight = GridBagConstraints.REMAINDER;
		panel.add(new JSeparator(SwingConstants.VERTICAL), c);
		c.gridheight = 1;
		c.gridx++;
		JLabel label = new JLabel(ITEM_FONT_SIZE);
		panel.add(label, c);

		c.weighty = 0;
		c.weightx = 0.1;
		c.gridx++;
		textualViewSize = new JComboBox<Integer>();
		for (int size : fontSizesArray) {
			textualViewSize.addItem(size);
		}
		panel.add(textualViewSize, c);

		// add actions
		defaultFontItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isCustomTextualViewFont = false;
				textualViewFonts.setEnabled(false);
				textualViewExample.setEnabled(false);
			}
		});

		customFontItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isCustomTextualViewFont = true;
				textualViewFonts.setEnabled(true);
				textualViewExample.setEnabled(true);
			}
		});

		textualViewFonts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preview keeps its style and 14-point size and only swaps the family. The
				// update is deferred until the current event has been handled.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textualViewExample.setFont(new Font(textualViewFonts.getSelectedItem().toString(),
								textualViewExample.getFont().getStyle(), textualViewExample.getFont().getSize()));
					}
				});
			}
		});

		// set selected items
		if (isCustomTxtFont) {
			customFontItem.setSelected(true);
			isCustomTextualViewFont = true;
		} else {
			defaultFontItem.setSelected(true);
			textualViewFonts.setEnabled(false);
			textualViewExample.setEnabled(false);
		}
		// The listeners are already attached, so selecting the font here also refreshes the
		// preview.
		selectFont(textualViewFonts, customTxtFont);
		selectSize(textualViewSize, customTxtSize);

		return panel;
	}

	private JPanel makeHexGroup(boolean isCustomHexFont, String customHexFont, int customHexSize, int spaces) {
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel(new GridBagLayout());
		TitledBorder titBorder = BorderFactory.createTitledBorder(GROUP_HEXVIEW);
		panel.setBorder(titBorder);

		c.insets = new Insets(0, spaces, spaces / 2, spaces);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.5;

		c.weightx = 0; // first column (radio buttons)
		c.gridx = 0;
		c.gridy = 0;
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton defaultFontItem = new JRadioButton(ITEM_DEFAULT_FONT);
		buttonGroup.add(defaultFontItem);
		panel.add(defaultFontItem, c);
		c.gridy++;
		JRadioButton customFontItem = new JRadioButton(ITEM_CUSTOM_FONT);
		buttonGroup.add(customFontItem);
		panel.add(customFontItem, c);

		c.weightx = 0.5; // second column (fonts list)
		c.gridx++;
		hexViewFonts = new JComboBox<String>();
		// Unlike the textual group, only fonts that passed the monospace test are offered.
		for (String fontFamily : monospacedFontsList) {
			hexViewFonts.addItem(fontFamily);
		}
		panel.add(hexViewFonts, c);
		c.gridy++;
		hexViewExample = new JTextField(fontExample);
		hexViewExample.setEditable(false);
		hexViewExample.setFont(hexViewExample.getFont().deriveFont(previewTextSize));
		hexViewExample.setPreferredSize(new Dimension(hexViewExample.getPreferredSize().width, previewTextAreaHeight));
		panel.add(hexViewExample, c);

		c.weightx = 0; // the third, fourth and fifth columns (font sizes list)
		c.weighty = 0.5;
		c.gridx++;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.gridy = 0;
		panel.add(new JSeparator(SwingConstants.VERTICAL), c);
		c.gridheight = 1;
		c.gridx++;
		JLabel label = new JLabel(ITEM_FONT_SIZE);
		panel.add(label, c);

		c.weighty = 0;
		c.weightx = 0.1;
		c.gridx++;
		hexViewSize = new JComboBox<Integer>();
		for (int size : fontSizesArray) {
			hexViewSize.addItem(size);
		}
		panel.add(hexViewSize, c);

		// add actions
		defaultFontItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isCustomHexViewFont = false;
				hexViewFonts.setEnabled(false);
				hexViewExample.setEnabled(false);
			}
		});

		customFontItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isCustomHexViewFont = true;
				hexViewFonts.setEnabled(true);
				hexViewExample.setEnabled(true);
			}
		});

		hexViewFonts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						hexViewExample.setFont(new Font(hexViewFonts.getSelectedItem().toString(), hexViewExample
								.getFont().getStyle(), hexViewExample.getFont().getSize()));
					}
				});
			}
		});

		// set selected items
		if (isCustomHexFont) {
			customFontItem.setSelected(true);
			isCustomHexViewFont = true;
		} else {
			defaultFontItem.setSelected(true);
			hexViewFonts.setEnabled(false);
			hexViewExample.setEnabled(false);
		}
		selectFont(hexViewFonts, customHexFont);
		selectSize(hexViewSize, customHexSize);

		return panel;
	}

	/** Helper method for select the required font in the fonts list.
	 * @param box combo-box that represents the list of fonts.
	 * @param requiredFont the required font. */
	private void selectFont(JComboBox box, String requiredFont) {
		// A null name leaves the first added font selected.
		if (requiredFont == null) {
			return;
		}
		for (int i = 0; i < box.getItemCount(); i++) {
			// Names are matched case-insensitively. If nothing matches, the current selection is
			// kept.
			if (box.getItemAt(i).toString().equalsIgnoreCase(requiredFont)) {
				box.setSelectedIndex(i);
				break;
			}
		}
	}

	/** Helper method for select the required size in the font sizes list.
	 * @param box combo-box that represents the list of sizes.
	 * @param requiredNum the required size. After the call of this method will be selected the item that contains
	 *            this or bigger size. */
	private void selectSize(JComboBox box, int requiredNum) {
		try {
			boolean itemFound = false;
			for (int i = 0; i < box.getItemCount(); i++) {
				// Picks the first size at least as big as requested. For example, 13 selects 14
				// and 3 selects 8.
				if (((Integer) box.getItemAt(i)).intValue() >= requiredNum) {
					box.setSelectedIndex(i);
					itemFound = true;
					break;
				}
			}
			// A request above the largest size falls back to it; 20 selects 16.
			if (!itemFound) { // just select maximum
				box.setSelectedIndex(box.getItemCount() - 1);
			}
		} catch (Exception e) {
			// any errors are not important
		}
	}

	/** This method checks lists of all fonts and monospaced fonts. */
	private void checkFontLists() {
		// Runs only on the first call; later panels reuse the lists.
		if (allFontsList != null && monospacedFontsList != null) {
			return; // already initialized - do nothing
		}

		allFontsList = new Vector<String>(100, 50); // we don't know sizes exactly, but these values are comfortable
		monospacedFontsList = new Vector<String>(20, 20);

		// this means that we must pay attention only to simultaneous width of two letters
		char[] testChars1 = new char[] { 'i', 'i' };
		char[] testChars2 = new char[] { 'W', 'W' };
		// Fonts that cannot show this letter are dropped from both lists.
		char testLanguageChar = '\u044f'; // russian letter
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] allFamilies = ge.getAvailableFontFamilyNames();
		// No transform, no anti-aliasing and no fractional metrics, so widths are measured the
		// same way for every family.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		for (String familyName : allFamilies) {
			// 12 points is only the measuring size.
			Font font = new Font(familyName, Font.PLAIN, 12);
			if (!font.canDisplay(testLanguageChar)) { // unimportant font
				continue;
			}
			allFontsList.add(font.getFamily());
			// A font counts as monospaced when "ii" and "WW" measure exactly the same width; a
			// narrow and a wide letter differ in any proportional font.
			double width1 = font.getStringBounds(testChars1, 0, testChars1.length, frc).getWidth();
			double width2 = font.getStringBounds(testChars2, 0, testChars2.length, frc).getWidth();
			if (width1 == width2) { // this is monospaced font
				monospacedFontsList.add(font.getFamily());
			}
		}
	}
}
