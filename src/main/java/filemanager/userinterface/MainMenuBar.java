/*
 * Builds the main window's menu bar with File, Mark, View and Config menus, each created once by a
 * lazy getter called from the constructor. Almost every item forwards its click to the
 * UIController, most of them to whichever file panel is active at the moment of the click, so a
 * single menu bar serves both panels. The View menu's sort items share a ButtonGroup, and
 * setSortMenuItem lets callers show the current sort column without triggering a new sort. The
 * enable methods let callers grey out File items according to the current selection.
 */
package filemanager.userinterface;

import filemanager.properties.PropertiesLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class MainMenuBar extends JMenuBar
{
    /**
     * Receives every menu action; the active panel is asked for on each click, never cached.
     */
    private UIController uiController;
    
    
    /**
     * Each menu field stays null until its getter first builds it; the constructor calls all four
     * getters, so they are filled before any public method runs.
     */
    private javax.swing.JMenu jMenuFile = null;
    private javax.swing.JMenu jMenuConfig = null;
	private javax.swing.JMenu jMenuSelect = null;
    private javax.swing.JMenu jMenuView = null;
    
    /**
     * Kept as fields, unlike Exit and Reread, because the enable methods below change their state
     * after construction.
     */
    private javax.swing.JMenuItem jItemFind = null;
    private javax.swing.JMenuItem jItemSize = null;
    private javax.swing.JMenuItem jItemObjectProps = null;
    private javax.swing.JMenuItem jItemPermissions = null;
    
    /**
     * Группа элементов для сортировки таблицы, включающая кнопки
     * сортировки по имени, типу, размеру, дате модификации и аттрибутам файла
     */
    private ButtonGroup sortItemsGroup = null;
    /**
     * Кнопка для сортировки таблицы по имени
     */
    private JRadioButtonMenuItem itemSortByName = null;
    /**
     * Кнопка для сортировки таблицы по типу файла
     */
    private JRadioButtonMenuItem itemSortByType = null;
    /**
     * Кнопка для сортировки таблицы по аттрибутам файла
     */
    private JRadioButtonMenuItem itemSortByAttr = null;
    /**
     * Кнопка для сортировки таблицы по дате модификации
     */
    private JRadioButtonMenuItem itemSortByDate = null;
    /**
     * Кнопка для сортировки таблицы по размеру
     */
    private JRadioButtonMenuItem itemSortBySize = null;
    
    /**
     * uiController must be set before the getters run, since the listeners they create read this
     * field.
     */
    public MainMenuBar (UIController uiController)
    {
        super();
        this.uiController = uiController;
        // Menus appear on the bar in the order added: File, Mark, View, Config.
        add (getJMenuFile());
        add (getJMenuSelect());
        add (getJMenuView());
        add (getJMenuConfig());
    }
    
    private javax.swing.JMenu getJMenuFile()
    {
        // The null check makes the getter build the menu only once, so repeated calls return the
        // same menu with no duplicate items.
        if (jMenuFile == null) {
            jMenuFile = new javax.swing.JMenu();
            jMenuFile.setText(loadString("MENU_FILE"));
            
            jItemFind = new javax.swing.JMenuItem(loadString("MENUITEM_FIND"));
            // Alt+F7 opens search; it differs from Ctrl+F7, which sorts by attributes in the View
            // menu.
            jItemFind.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F7, java.awt.event.InputEvent.ALT_MASK));
            jItemFind.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The active panel is looked up at click time, so the search runs in whichever
                    // panel has focus then.
                    uiController.getActivePanel().actionFindFiles();
                }
            });
            jMenuFile.add(jItemFind);
            
            jItemSize = new javax.swing.JMenuItem(loadString("MENUITEM_SIZE"));
            jItemSize.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionShowSize();
                }
            });
            jMenuFile.add(jItemSize);
            
            jItemPermissions = new javax.swing.JMenuItem(loadString("MENUITEM_PERMISSIONS"));
            // Ctrl+A opens the permissions dialog here rather than selecting all; select-all uses
            // Ctrl with the keypad plus key.
            jItemPermissions.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
            jItemPermissions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionChangePermissions();
                }
            });
            jMenuFile.add(jItemPermissions);
            
            jItemObjectProps = new javax.swing.JMenuItem(loadString("MENUITEM_PROPERTIES"));
            // Starts disabled; it only becomes usable once a caller passes true to
            // enableItemObjectProps.
            jItemObjectProps.setEnabled(false);
            jItemObjectProps.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionShowObjectProperties();
                }
            });
            jMenuFile.add(jItemObjectProps);
            
            jMenuFile.add(new JSeparator());

            javax.swing.JMenuItem jItemExit = new javax.swing.JMenuItem(loadString("MENUITEM_EXIT"));
			// F10 with no modifier keys exits, and the request goes to the controller rather than
			// to a panel.
			jItemExit.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F10, 0));
            jItemExit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.actionExitFileManager();
                }
            });
            jMenuFile.add(jItemExit);
        }
        return jMenuFile;
    }
    
	private javax.swing.JMenu getJMenuSelect()
	{
		if (jMenuSelect == null) {
			jMenuSelect = new javax.swing.JMenu();
			jMenuSelect.setText(loadString("MENU_MARK"));

			JMenuItem item = new JMenuItem(loadString("MENUITEM_SELECT_GROUP"));
			// VK_ADD and VK_SUBTRACT are the numeric keypad plus and minus keys, not the
			// main-keyboard ones.
			item.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ADD, 0));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// true selects the files matching a mask, while the next item passes false to
					// unselect them.
					uiController.getActivePanel().actionFileSelectionByMask(true);
				}
			});
			jMenuSelect.add(item);

			item = new JMenuItem(loadString("MENUITEM_UNSELECT_GROUP"));
			item.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SUBTRACT, 0));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					uiController.getActivePanel().actionFileSelectionByMask(false);
				}
			});
			jMenuSelect.add(item);

			item = new JMenuItem(loadString("MENUITEM_SELECT_ALL"));
			// Adding Ctrl to the keypad keys switches from mask-based selection to selecting or
			// clearing every file.
			item.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ADD, java.awt.event.InputEvent.CTRL_MASK));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					uiController.getActivePanel().actionFileSelectionAll(true);
				}
			});
			jMenuSelect.add(item);

			item = new JMenuItem(loadString("MENUITEM_UNSELECT_ALL"));
			item.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SUBTRACT, java.awt.event.InputEvent.CTRL_MASK));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					uiController.getActivePanel().actionFileSelectionAll(false);
				}
			});
			jMenuSelect.add(item);

			item = new JMenuItem(loadString("MENUITEM_INVERT_SELECTION"));
			// The keypad asterisk inverts the current selection in the active panel.
			item.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_MULTIPLY, 0));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					uiController.getActivePanel().actionFileSelectionInvert();
				}
			});
			jMenuSelect.add(item);
		}
		return jMenuSelect;
	}

    private javax.swing.JMenu getJMenuView()
    {
        if (jMenuView == null) {
            jMenuView = new javax.swing.JMenu();
            // The ButtonGroup makes the five sort items mutually exclusive, so choosing one clears
            // the others.
            sortItemsGroup = new ButtonGroup();
            jMenuView.setText(loadString("MENU_VIEW"));
            
            itemSortByName = new JRadioButtonMenuItem(loadString("MENUITEM_BY_NAME"));
            // Ctrl+F3 to Ctrl+F7 map in order to name, type, date, size and attribute sorting.
            itemSortByName.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, java.awt.event.InputEvent.CTRL_MASK));
            itemSortByName.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each sort item passes its RawTableModel column constant, which the same
                    // constants in setSortMenuItem map back to this item.
                    uiController.getActivePanel().actionSortByColumn(RawTableModel.NAME_COLUMN);
                }
            });
            sortItemsGroup.add (itemSortByName);
            jMenuView.add (itemSortByName);
            
            itemSortByType = new JRadioButtonMenuItem(loadString("MENUITEM_BY_TYPE"));
            itemSortByType.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.CTRL_MASK));
            itemSortByType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionSortByColumn(RawTableModel.TYPE_COLUMN);
                }
            });
            sortItemsGroup.add (itemSortByType);
            jMenuView.add (itemSortByType);
            
            itemSortByDate = new JRadioButtonMenuItem(loadString("MENUITEM_BY_DATE"));
            itemSortByDate.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, java.awt.event.InputEvent.CTRL_MASK));
            itemSortByDate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionSortByColumn(RawTableModel.DATE_COLUMN);
                }
            });
            sortItemsGroup.add (itemSortByDate);
            jMenuView.add (itemSortByDate);

            itemSortBySize = new JRadioButtonMenuItem(loadString("MENUITEM_BY_SIZE"));
            itemSortBySize.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, java.awt.event.InputEvent.CTRL_MASK));
            itemSortBySize.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionSortByColumn(RawTableModel.SIZE_COLUMN);
                }
            });
            sortItemsGroup.add (itemSortBySize);
            jMenuView.add (itemSortBySize);
            
            itemSortByAttr = new JRadioButtonMenuItem(loadString("MENUITEM_BY_ATTR"));
            itemSortByAttr.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F7, java.awt.event.InputEvent.CTRL_MASK));
            itemSortByAttr.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    uiController.getActivePanel().actionSortByColumn(RawTableModel.ATTR_COLUMN);
                }
            });
            sortItemsGroup.add (itemSortByAttr);
            jMenuView.add (itemSortByAttr);
            
            jMenuView.add (new JSeparator());
            
            javax.swing.JMenuItem jItemReread = new javax.swing.JMenuItem(loadString("MENUITEM_REREAD"));
            jItemReread.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
            jItemReread.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reread asks the active panel to reload its table, which lets changes made
                    // outside the program appear.
                    FilePanel activePanel = uiController.getActivePanel();
                    activePanel.actionRefreshTable();
                }
            });
            jMenuView.add(jItemReread);
        }
        return jMenuView;
    }
    
    private javax.swing.JMenu getJMenuConfig()
    {
        if (jMenuConfig == null) {
            jMenuConfig = new javax.swing.JMenu();
            jMenuConfig.setText(loadString("MENU_CONFIG"));
            
            javax.swing.JMenuItem jItemConfig = new javax.swing.JMenuItem(loadString("MENUITEM_OPTIONS"));
            jItemConfig.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Options are handled by the controller directly, since they are not tied to a
                    // panel.
                    uiController.actionEditProperties();
                }
            });
            jMenuConfig.add(jItemConfig);
        }
        return jMenuConfig;
    }
    
    /**
     * Включает тот или иной пункт меню для сортировки файлов в таблице в зависимости от условий сортировки
     * @param sortColumn Индекс столбца таблицы файлов, по которому происходит сортировка файлов
     */
    public void setSortMenuItem (int sortColumn)
    {
        // setSelected only changes the radio state and fires no action event, so this syncs the
        // menu without sorting again; a column with no matching case leaves the current selection
        // unchanged.
        switch (sortColumn) {
            case RawTableModel.NAME_COLUMN:
                itemSortByName.setSelected(true);
                break;
            case RawTableModel.TYPE_COLUMN:
                itemSortByType.setSelected(true);
                break;
            case RawTableModel.SIZE_COLUMN:
                itemSortBySize.setSelected(true);
                break;
            case RawTableModel.DATE_COLUMN:
                itemSortByDate.setSelected(true);
                break;
            case RawTableModel.ATTR_COLUMN:
                itemSortByAttr.setSelected(true);
                break;
        }
    }
    
    /**
     * Изменяет доступность пункта меню "Свойства"
     * @param state true, чтобы включить, false если отключить
     */
    public void enableItemObjectProps (boolean state)
    {
        // Safe to call any time after construction, because the constructor built the File menu
        // and this item.
        jItemObjectProps.setEnabled(state);
    }

    /**
     * Изменяет доступность пункта меню "Изменить права доступа"
     * @param state true, чтобы включить, false если отключить
     */
    public void enableItemPermissions (boolean state)
    {
        jItemPermissions.setEnabled(state);
    }

    /**
     * Изменяет доступность пункта меню "Найти"
     * @param state true, чтобы включить, false если отключить
     */
    public void enableItemFind (boolean state)
    {
        jItemFind.setEnabled(state);
    }
    
    /**
     * Изменяет доступность пункта меню "Размер занимаемого пространства"
     * @param state true, чтобы включить, false если отключить
     */
    public void enableItemSize (boolean state)
    {
        jItemSize.setEnabled(state);
    }
    
    private String loadString(String key)
    {
        // Every visible label is looked up by key in the locale resource bundle held by
        // PropertiesLoader, so texts follow the configured language.
        return PropertiesLoader.localeProperties.getBundle().getString(key);
    }
}
