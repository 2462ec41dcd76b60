package filemanager.dialogs.settingsdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * The language tab panel.
 */
public class LanguagePanel extends BaseTabPanel {

	private static final String LANG_TAB = loadString("SETTINGS_LANG_TAB");
	private static final String LANG_TAB_TIP = loadString("SETTINGS_LANG_TAB_TIP");
	private static final String LANG_GROUP_TITLE = loadString("SETTINGS_LANG_GROUP_TITLE");

	private JList langList;

	private final int preferredTableWidth = 500;

	public LanguagePanel(String[] languages, String currentLanguage, int spaces) {
		super(new BorderLayout(), LANG_TAB, LANG_TAB_TIP);
		createPanel(languages, currentLanguage);
	}

	// create panel for dialog
	private void createPanel(String[] languages, String currentLanguage) {
		// Sorts the caller's array in place, so the indices selected below refer to the sorted
		// order.
		Arrays.sort(languages);
		langList = new JList(languages);
		langList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// select current language
		boolean selected = false;
		// Selection falls back in three steps: an exact match of currentLanguage, then the first
		// entry starting with "english" in any case, then the first entry. currentLanguage must
		// not be null.
		for (int i = 0; i < languages.length; i++) {
			if (currentLanguage.equals(languages[i])) {
				langList.setSelectedIndex(i);
				selected = true;
				break;
			}
		}
		// select English if not found current
		if (!selected) {
			for (int i = 0; i < languages.length; i++) {
				if (languages[i].toLowerCase().startsWith("english")) {
					langList.setSelectedIndex(i);
					selected = true;
					break;
				}
			}
		}
		// select first if not found English
		if (!selected && langList.getModel().getSize() > 0) langList.setSelectedIndex(0);
		// make scroll pane for list
		JScrollPane scrollPane = new JScrollPane(langList);
		scrollPane.setPreferredSize(new Dimension(preferredTableWidth, 100));
		TitledBorder titBorder = BorderFactory.createTitledBorder(LANG_GROUP_TITLE);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(titBorder, BorderFactory.createLoweredBevelBorder()));
		// An empty list leaves the index at -1, so scrolling happens only when something got
		// selected.
		int selectInd = langList.getSelectedIndex();
		if (selectInd >= 0) langList.ensureIndexIsVisible(selectInd);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Gets selected language.
	 * @return selected current language.
	 */
	public String getSelectedLanguage() {
		// Returns an empty string for an empty list, and the first entry when nothing is selected.
		if (langList.getModel().getSize() == 0) return "";
		int rowSelected = langList.getSelectedIndex();
		if (rowSelected < 0) rowSelected = 0;
			return langList.getModel().getElementAt(rowSelected).toString();
	}
	
}
