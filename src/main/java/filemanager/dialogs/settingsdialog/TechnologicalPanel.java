package filemanager.dialogs.settingsdialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.unigrids.services.atomic.types.ProtocolType;

/**
 *Panel dedicated to technological preferences used by the Fileselector
 */
public class TechnologicalPanel extends BaseTabPanel {
	private static final String TECHNO_TAB = loadString("SETTINGS_TECHNO_TAB"); //$NON-NLS-1$
	private static final String TECHNO_TAB_TIP = loadString("SETTINGS_TECHNO_TAB_TIP"); //$NON-NLS-1$
	private static final String LABEL_CHUNKSIZE = loadString("SETTINGS_LABEL_CHUNKSIZE"); //$NON-NLS-1$
	private static final String GROUP_PROTOCOLS = loadString("SETTINGS_GROUP_PROTOCOLS"); //$NON-NLS-1$
	private static final String GROUP_STORAGEPROTOCOLS = loadString("SETTINGS_GROUP_STORAGEPROTOCOLS"); //$NON-NLS-1$
	private static final String LABEL_FIRSTPROTOCOL = loadString("SETTINGS_LABEL_FIRSTPROTOCOL"); //$NON-NLS-1$
	private static final String LABEL_SECONDPROTOCOL = loadString("SETTINGS_LABEL_SECONDPROTOCOL"); //$NON-NLS-1$
	private static final String GROUP_CHUNKSIZE = loadString("SETTINGS_GROUP_CHUNKSIZE"); //$NON-NLS-1$
	private static final String GROUP_COPYINSTORAGE = loadString("SETTINGS_GROUP_COPYINSTORAGE"); //$NON-NLS-1$
	private static final String BUTTON_USECOPYOPR = loadString("SETTINGS_BUTTON_USECOPYOPR"); //$NON-NLS-1$
	private static final String BUTTON_USEPROTOCOLS = loadString("SETTINGS_BUTTON_USEPROTOCOLS"); //$NON-NLS-1$

	private static final int KB_DIVISOR = 1024;
	private static final int[] sizesArray = {16, 32, 64, 128, 256};
	private JComboBox chunkSizeSelector;
	private JComboBox firstProtocol;
	private JComboBox secondProtocol;
	private JRadioButton useCopyButton;
	private JComboBox firstStorageProtocol;
	private JComboBox secondStorageProtocol;
	private ArrayList<String> clientProtocolsArray = new ArrayList<String>();
	private ArrayList<String> storageProtocolsArray = new ArrayList<String>();

	/**
	 *Creates a panel by using the given values...
	 *
	 * @param chunkSize size of chunk in bytes
	 * @param firstPreference first prefered protocol
	 * @param secondPreference second prefered protocol
	 * @param useCopyOperation if true the copy operation is selected for transfers in storage.
	 * @param firstStorageProtocolName first prefered storage protocol
	 * @param secondStorageProtocolName second prefered storage protocol
	 * @param spaces space value other panels.
	 */
	public TechnologicalPanel(int chunkSize, String firstPreference,
	    String secondPreference, boolean useCopyOperation,
	    String firstStorageProtocolName, String secondStorageProtocolName,
	    int spaces)
	{
		super(new GridBagLayout(),TECHNO_TAB,TECHNO_TAB_TIP);
		// The insertion order sets the order of the combo boxes and so the default selection when
		// a preference is not found.
		clientProtocolsArray.add(ProtocolType.RBYTEIO.toString());
		clientProtocolsArray.add(ProtocolType.SBYTEIO.toString());
		clientProtocolsArray.add(ProtocolType.BFT.toString());
		// The storage list is the client list with UDT appended, so both lists share the same
		// first three positions. UDT can be chosen only for storage.
		storageProtocolsArray.addAll(clientProtocolsArray);
		storageProtocolsArray.add(ProtocolType.UDT.toString());
		makePanel(chunkSize, firstPreference, secondPreference, useCopyOperation, firstStorageProtocolName, secondStorageProtocolName, spaces);
	}

	private void makePanel(int chunkSize, String firstPreference,
	    String secondPreference, boolean useCopyOperation,
	    String firstStorageProtocolName, String secondStorageProtocolName,
	    int spaces)
	{
		GridBagConstraints c = new GridBagConstraints();
		JLabel label;
		/**
		* First create a panel to store prefered protocols
		*/
		JPanel protocolsPanel = new JPanel(new GridBagLayout());
		TitledBorder titBorder = BorderFactory.createTitledBorder(GROUP_PROTOCOLS);
		protocolsPanel.setBorder(titBorder);
		// spaces is halved vertically with integer division, so an odd value such as 5 gives 2
		// above and below.
		Insets normalInsets = new Insets(spaces / 2, spaces, spaces / 2, spaces);
		// The left inset is zero because a component placed here sits right of a label whose right
		// inset already gives the gap.
		Insets zeroLeftInsets = new Insets(spaces / 2, 0, spaces / 2, spaces);
		c.insets = normalInsets;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.5;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		label = new JLabel(LABEL_FIRSTPROTOCOL); //$NON-NLS-1$
		protocolsPanel.add(label, c);
		String[] protocolsArray = clientProtocolsArray.toArray(new String[0]);
		firstProtocol = new JComboBox(protocolsArray);
		//seek on array for the actual preference.
		for (int i = 0; i < protocolsArray.length; i++) {
			// This throws NullPointerException if firstPreference is null. If no name matches, the
			// box keeps its initial selection, which is the first entry, RBYTEIO.
			if (firstPreference.equalsIgnoreCase(protocolsArray[i])) {
				firstProtocol.setSelectedIndex(i);

				break;
			}
		}

		// The box is not editable, so only listed protocol names can reach the getters.
		firstProtocol.setEditable(false);
		c.gridx++;
		c.weightx = 0.5;
		c.insets = zeroLeftInsets;
		protocolsPanel.add(firstProtocol, c);
		//--------- Second protocol
		c.weightx = 0;
		c.gridx = 0;
		c.gridy++;
		c.insets = normalInsets;
		label = new JLabel(LABEL_SECONDPROTOCOL); //$NON-NLS-1$
		protocolsPanel.add(label, c);
		secondProtocol = new JComboBox(protocolsArray);

		//seek on array for the actual preference.
		for (int i = 0; i < protocolsArray.length; i++) {
			// This throws NullPointerException if secondPreference is null. Nothing stops both
			// boxes from naming the same protocol.
			if (secondPreference.equalsIgnoreCase(protocolsArray[i])) {
				secondProtocol.setSelectedIndex(i);

				break;
			}
		}

		secondProtocol.setEditable(false);
		c.gridx++;
		c.weightx = 0.5;
		c.insets = zeroLeftInsets;
		protocolsPanel.add(secondProtocol, c);
		/**
		 * Second create a group to store chunk size variable.
		 */
		JPanel chunksizePanel = new JPanel(new GridBagLayout());
		titBorder = BorderFactory.createTitledBorder(GROUP_CHUNKSIZE);
		chunksizePanel.setBorder(titBorder);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.5;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = normalInsets;
		label = new JLabel(LABEL_CHUNKSIZE); //$NON-NLS-1$
		chunksizePanel.add(label, c);
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0;
		c.gridx++;
		Integer[] numbersArray = new Integer[sizesArray.length];
		int selectIndex = 0;
		int minimum = Integer.MAX_VALUE;

		for (int i = 0; i < sizesArray.length; i++) {
			numbersArray[i] = sizesArray[i];

			// Picks the listed size nearest to chunkSize in KB. The integer division truncates:
			// 100000 bytes gives 97 KB, with deltas 81, 65, 33, 31 and 159, so 128 is chosen. The
			// strict "<" keeps the earlier entry on a tie, so 48 KB selects 32, not 64. A zero or
			// negative chunkSize selects 16.
			int delta = Math.abs(sizesArray[i] - (chunkSize / KB_DIVISOR));

			if (delta < minimum) {
				minimum = delta;
				selectIndex = i;
			}
		}

		chunkSizeSelector = new JComboBox(numbersArray);
		chunkSizeSelector.setSelectedIndex(selectIndex);
		c.insets = zeroLeftInsets;
		chunksizePanel.add(chunkSizeSelector, c);
		/**
		* Create a panel to store sorage prefered protocols
		*/
		JPanel storageProtocolsPanel = new JPanel(new GridBagLayout());
		titBorder = BorderFactory.createTitledBorder(GROUP_STORAGEPROTOCOLS);
		storageProtocolsPanel.setBorder(titBorder);
		c.insets = normalInsets;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.5;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		label = new JLabel(LABEL_FIRSTPROTOCOL); //$NON-NLS-1$
		storageProtocolsPanel.add(label, c);
		// protocolsArray is reused for the storage list. The two client boxes were already built
		// from the client array before this reassignment.
		protocolsArray = storageProtocolsArray.toArray(new String[0]);
		firstStorageProtocol = new JComboBox(protocolsArray);
		//seek on array for the actual preference.
		for (int i = 0; i < protocolsArray.length; i++) {
			if (firstStorageProtocolName.equalsIgnoreCase(protocolsArray[i])) {
				firstStorageProtocol.setSelectedIndex(i);

				break;
			}
		}
		firstStorageProtocol.setEditable(false);
		c.gridx++;
		c.weightx = 0.5;
		c.insets = zeroLeftInsets;
		storageProtocolsPanel.add(firstStorageProtocol, c);
		//--------- Second protocol
		c.weightx = 0;
		c.gridx = 0;
		c.gridy++;
		c.insets = normalInsets;
		label = new JLabel(LABEL_SECONDPROTOCOL); //$NON-NLS-1$
		storageProtocolsPanel.add(label, c);
		secondStorageProtocol = new JComboBox(protocolsArray);

		//seek on array for the actual preference.
		for (int i = 0; i < protocolsArray.length; i++) {
			if (secondStorageProtocolName.equalsIgnoreCase(protocolsArray[i])) {
				secondStorageProtocol.setSelectedIndex(i);

				break;
			}
		}

		secondStorageProtocol.setEditable(false);
		c.gridx++;
		c.weightx = 0.5;
		c.insets = zeroLeftInsets;
		storageProtocolsPanel.add(secondStorageProtocol, c);

		JPanel copyInStoragePanel = new JPanel(new GridBagLayout());
		//Panel storing the choice of how to copy data in storage
		titBorder = BorderFactory.createTitledBorder(GROUP_COPYINSTORAGE);
		copyInStoragePanel.setBorder(titBorder);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		ButtonGroup group = new ButtonGroup();
		// This button is kept as a field because getUseCopyOperation reads it. The other button is
		// only needed here.
		useCopyButton = new JRadioButton(BUTTON_USECOPYOPR);
		JRadioButton useProtocolsButton = new JRadioButton(BUTTON_USEPROTOCOLS);

		group.add(useCopyButton);
		group.add(useProtocolsButton);
		c.weighty = 0.5;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		copyInStoragePanel.add(useCopyButton, c);
		c.gridy++;
		copyInStoragePanel.add(useProtocolsButton, c);

		// The ButtonGroup allows only one of the two buttons to be selected. Selecting one here
		// means exactly one starts selected, so getUseCopyOperation's false always means "use
		// protocols".
		if (useCopyOperation) {
			useCopyButton.setSelected(true);
		} else {
			useProtocolsButton.setSelected(true);
		}

		//Finally create main panel
		this.setLayout(new GridBagLayout());
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.5;
		c.weightx = 0.5;
		c.gridy = 0;
		c.gridx = 0;
		c.insets = normalInsets;
		this.add(protocolsPanel, c);
		c.gridy++;
		this.add(storageProtocolsPanel, c);
		// The second column holds the chunk size and copy panels. Its weightx of 0 lets the
		// protocol panels in column 0 take the extra width.
		c.gridy = 0;
		c.gridx = 1;
		c.weightx = 0;
		c.insets = zeroLeftInsets;
		this.add(chunksizePanel, c);
		c.gridy++;
		this.add(copyInStoragePanel, c);
	}

	/**
	 *get selected chunk size expressed in bytes.
	 *
	 * @return selected chunk size in bytes
	 */
	public int getChunkSize() {
		// This reverses the KB conversion made when building the panel, so 64 in the box yields
		// 65536. A chunkSize passed in that was not a multiple of 1024 or not in the list does not
		// come back unchanged.
		return ((Integer) chunkSizeSelector.getSelectedItem()).intValue() * KB_DIVISOR;
	}

	/**
	 *Return an array of preffeed protocols where the array is sorted from high preference to lower.
	 *
	 * @return the two prefered protocols
	 */
	public ProtocolType.Enum[] getPreferredProtocols() {
		// result[0] is the higher preference and result[1] the lower.
		ProtocolType.Enum[] result = new ProtocolType.Enum[2];
		String selectedName = (String) firstProtocol.getSelectedItem();
		// Every entry comes from ProtocolType names and the box is not editable. RBYTEIO is only a
		// fallback for the case where forString finds no matching constant.
		ProtocolType.Enum protocol = ProtocolType.Enum.forString(selectedName);
		if (protocol != null) {
			result[0] = protocol;
		} else {
			result[0] = ProtocolType.RBYTEIO;
		}
		
		selectedName = (String) secondProtocol.getSelectedItem();
		protocol = ProtocolType.Enum.forString(selectedName);
		if (protocol != null) {
			result[1] = protocol;
		} else {
			result[1] = ProtocolType.RBYTEIO;
		}
		return result;
	}

	/**
	 *Return an array of preffeed storage protocols where the array is sorted from high preference to lower.
	 *
	 * @return the two prefered storage protocols
	 */
	public ProtocolType.Enum[] getInStorageProtocols() {
		// Same rules as getPreferredProtocols, applied to the storage boxes, which may also return
		// UDT.
		ProtocolType.Enum[] result = new ProtocolType.Enum[2];
		String selectedName = (String) firstStorageProtocol.getSelectedItem();
		ProtocolType.Enum protocol = ProtocolType.Enum.forString(selectedName);
		if (protocol != null) {
			result[0] = protocol;
		} else {
			result[0] = ProtocolType.RBYTEIO;
		}
		
		selectedName = (String) secondStorageProtocol.getSelectedItem();
		protocol = ProtocolType.Enum.forString(selectedName);
		if (protocol != null) {
			result[1] = protocol;
		} else {
			result[1] = ProtocolType.RBYTEIO;
		}
		return result;
	}

	/**
	 *if return true the copy operation is used to transfer data in storage, otherwise the selected protocols are used.
	 *
	 * @return whether the copy operation is selected
	 */
	public boolean getUseCopyOperation() {
		return useCopyButton.isSelected();
	}
}
