/*
 * Starts the FileManager window once for the whole class, over a test registry and settings in a
 * class-wide temporary folder. It then drives the window's two FilePanels through their tables,
 * path fields, drive combos, buttons and action methods. The left panel starts on the grid and the
 * right on the local disk. Because all tests share the two panels, each test first moves to a
 * folder of its own. Helpers post work to the event thread and then settle, letting follow-up work
 * posted by the panels run before anything is asserted. Dialogs are answered through run with fill
 * and press steps.
 */
package filemanager.userinterface;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import filemanager.gridobjects.FileController;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.GRIDWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program as it starts: the main window, and the jobs of its panels.
 */
public class FileManagerTest {

    /**
     * ClassRule gives one folder for all tests, matching the single window that start builds.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File registry;
    private static FileManager frame;
    /**
     * The first and second FilePanel found in the content pane. The startup test checks that left
     * is the grid panel and right the local one.
     */
    private static FilePanel left, right;

    @BeforeClass
    public static void start() throws Exception {
        registry = tmp.newFolder("grid");
        write(new File(registry, "siteA/home/docs/notes.txt"), "notes");
        // settings is called before the FileManager is built, so the window starts with the
        // temporary root and the test registry.
        settings(tmp.getRoot(), registry.toURI().toString());
        frame = run(new Callable<FileManager>() {
            public FileManager call() {
                FileManager fm = new FileManager();
                fm.setVisible(true);
                return fm;
            }
        });
        List<FilePanel> panels = all(frame.getContentPane(), FilePanel.class);
        left = panels.get(0);
        right = panels.get(1);
    }

    /**
     * Searches depth-first, adding each match before its descendants, so results follow the
     * component order. A match that is itself a container is still searched.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) result.add(type.cast(child));
            if (child instanceof Container) result.addAll(all((Container) child, type));
        }
        return result;
    }

    private static JTable table(FilePanel panel) {
        return find(panel, JTable.class, null);
    }

    /** Waits for the event thread to run what the panels posted, and what that posted in turn. */
    private static void settle() throws Exception {
        // Two empty invokeAndWait rounds: the first waits for what was already queued, the second
        // for what those tasks queued. Work posted a third level down is not waited for.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** Runs on the event thread and waits for what it posted. */
    private static void onEventThread(Runnable r) throws Exception {
        // Must be called off the event thread, because invokeAndWait throws when called on it.
        SwingUtilities.invokeAndWait(r);
        settle();
    }

    /** A key pressed in c, as the program's own key listeners get it. */
    private static void key(Component c, int code, int modifiers) {
        // The event is built and handed to listeners directly, never posted, and carries no key
        // character.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            // Only listeners whose class name starts with filemanager receive the event, which
            // leaves out Swing's own listeners on the table or combo.
            if (l.getClass().getName().startsWith("filemanager")) l.keyPressed(e);
        }
    }

    private static void keyInTable(final FilePanel panel, final int code) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                key(table(panel), code, 0);
            }
        });
    }

    /** Types a path into the panel's path field and presses Enter. */
    private static void typePath(final FilePanel panel, final String path) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                JTextField field = find(panel, JTextField.class, null);
                field.setText(path);
                // postActionEvent fires the field's action listeners as Enter would.
                field.postActionEvent();
            }
        });
    }

    private static void selectDrive(final FilePanel panel, final int index) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                JComboBox<?> drives = find(panel, JComboBox.class, null);
                drives.setSelectedIndex(index);
                // Selecting an index is followed by an Enter key, as a user would do to open it.
                key(drives, KeyEvent.VK_ENTER, 0);
            }
        });
    }

    private static void click(final FilePanel panel, final String button) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // The button is found by its text. The tests use "" and File.separator for the
                // panel's up and root buttons.
                find(panel, AbstractButton.class, button).doClick();
            }
        });
    }

    private static void selectRow(final FilePanel panel, final int row) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                table(panel).setRowSelectionInterval(row, row);
            }
        });
    }

    /** The names of the rows below "..". */
    private static List<String> names(FilePanel panel) {
        // Row 0 is "..", so counting starts at 1. An empty folder gives an empty list.
        LocalTableModel model = (LocalTableModel) table(panel).getModel();
        List<String> names = new ArrayList<String>();
        for (int i = 1; i < model.getRowCount(); i++) names.add(model.getObject(i).getName());
        return names;
    }

    @Test
    public void startsWithAGridPanelALocalPanelMenusAndButtons() {
        assertEquals(text("FRAME_TITLE"), frame.getTitle());
        assertEquals(4, frame.getJMenuBar().getMenuCount());
        assertEquals(text("MENU_FILE"), frame.getJMenuBar().getMenu(0).getText());
        assertTrue(left.getCurrentDirectory() instanceof filemanager.gridobjects.DirectoryInterface);
        assertTrue(right.getCurrentDirectory() instanceof File);
        assertTrue(table(right).getRowCount() > 0);
        assertNotNull(find(frame.getContentPane(), AbstractButton.class, text("F5BUTTON_NAME")));
        assertNotNull(find(frame.getContentPane(), AbstractButton.class, text("F10BUTTON_NAME")));
    }

    @Test
    public void aMaskSelectsTheFirstEntryOfAFileSystemRoot() throws Exception {
        // The root button leads to a filesystem root, whose parent is null.
        click(right, File.separator);
        assertTrue(((File) right.getCurrentDirectory()).getParentFile() == null);
        // With the mask *, every row must end up selected, including row 0 at a root.
        run(new Callable<Object>() {
            public Object call() {
                right.actionFileSelectionByMask(true);
                return null;
            }
        }, answer("*", text("SELD_BUTTON_SELECT")));
        settle();
        assertTrue(table(right).isRowSelected(0));
        assertEquals(table(right).getRowCount(), table(right).getSelectedRowCount());
    }

    @Test
    public void insertWithNoRowSelectedSelectsTheFirstRow() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                table(right).clearSelection();
            }
        });
        // With the selection cleared, Insert must select row 0.
        keyInTable(right, KeyEvent.VK_INSERT);
        assertTrue(table(right).isRowSelected(0));
    }

    @Test
    public void aDragMoveLeavesTheSourcesToTheCopy() throws Exception {
        File kept = write(new File(tmp.getRoot(), "drag/kept.txt"), "x");
        ArrayList<File> files = new ArrayList<File>();
        files.add(kept);
        // exportDone is called directly with MOVE, as after a drop, and the source file must still
        // exist afterwards.
        JTable table = table(right);
        ((FileTransferHandler) table.getTransferHandler()).exportDone(table, new TransferableLocalFiles(files), TransferHandler.MOVE);
        assertTrue(kept.exists());
    }

    @Test
    public void aLocalCopyAsksBeforeOverwriting() throws Exception {
        final File source = write(new File(tmp.getRoot(), "a/same.txt"), "new");
        final File target = write(new File(tmp.getRoot(), "b/same.txt"), "old");
        // The copy is confirmed, then the clash with b/same.txt is answered with overwrite, so the
        // target ends up holding new.
        run(new Callable<Object>() {
            public Object call() {
                return FileController.copyLocalToLocal(new File[] {source}, target.getParentFile(), false);
            }
        }, press(text("BUTTON_COPY")), press(text("BUTTON_OVERWRITE")));
        assertEquals("new", read(target));
    }

    /** Goes from the GRID root of the left panel to a bookmark of the test registry. */
    private static boolean openBookmark(final String path) throws Exception {
        // gotoPath is private, so it is reached by reflection and made accessible.
        final Method gotoPath = FilePanel.class.getDeclaredMethod("gotoPath", String.class, String.class);
        gotoPath.setAccessible(true);
        return run(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The root button of the grid panel leads to the grid root, a GRIDWrapper.
                // gotoPath starts from there and returns whether the bookmark opened.
                find(left, AbstractButton.class, File.separator).doClick();
                assertTrue(left.getCurrentDirectory() instanceof GRIDWrapper);
                return (Boolean) gotoPath.invoke(left, registry.toURI().toString(), path);
            }
        });
    }

    @Test
    public void aGridBookmarkOpensFromTheGridRoot() throws Exception {
        // getFullPath is the path inside the storage, so docs under home reads /docs.
        assertTrue(openBookmark("u6://siteA/home/docs"));
        assertEquals("/docs", ((FileDirWrapper) left.getCurrentDirectory()).getFullPath());
    }

    @Test
    public void localFilesDroppedOnAGridPanelAreCopiedThere() throws Exception {
        assertTrue(openBookmark("u6://siteA/home"));
        File dropped = write(new File(tmp.getRoot(), "drop/dropped.txt"), "dropped");
        final ArrayList<File> files = new ArrayList<File>();
        files.add(dropped);
        final JTable table = table(left);
        run(new Callable<Boolean>() {
            public Boolean call() {
                // importData runs the copy that a drop would. The press confirms it, and the local
                // source must stay.
                return table.getTransferHandler().importData(table, new TransferableLocalFiles(files));
            }
        }, press(text("BUTTON_COPY")));
        assertEquals("dropped", read(new File(registry, "siteA/home/dropped.txt")));
        assertTrue(dropped.exists());
    }

    @Test
    public void navigatesByPathEnterParentRowBackspaceUpAndRoot() throws Exception {
        File base = tmp.newFolder("nav");
        File sub = new File(base, "sub");
        sub.mkdir();
        // nav has one child, sub, which sits at row 1 below "..".
        typePath(right, base.getPath());
        assertEquals(base, right.getCurrentDirectory());
        selectRow(right, 1);
        keyInTable(right, KeyEvent.VK_ENTER);
        assertEquals(sub, right.getCurrentDirectory());
        selectRow(right, 0);
        // Enter on row 0, "..", goes up and then selects the folder just left, so sub is at row 1.
        keyInTable(right, KeyEvent.VK_ENTER);
        assertEquals(base, right.getCurrentDirectory());
        assertEquals(1, table(right).getSelectedRow());
        // Backspace goes up once, from nav to the temporary root.
        keyInTable(right, KeyEvent.VK_BACK_SPACE);
        assertEquals(tmp.getRoot(), right.getCurrentDirectory());
        // The button with empty text goes up one level. The root button afterwards reaches a root
        // with no parent.
        click(right, "");
        assertEquals(tmp.getRoot().getParentFile(), right.getCurrentDirectory());
        click(right, File.separator);
        assertNull(((File) right.getCurrentDirectory()).getParentFile());
    }

    @Test
    public void theDriveComboSwitchesBetweenGridAndALocalRoot() throws Exception {
        // Index 0 of the drive combo is the grid, and index 1 is a local root whose item text is
        // its path.
        selectDrive(right, 0);
        assertTrue(right.getCurrentDirectory() instanceof GRIDWrapper);
        selectDrive(right, 1);
        assertEquals(new File(find(right, JComboBox.class, null).getItemAt(1).toString()), right.getCurrentDirectory());
    }

    @Test
    public void copyAndMoveNeedALocalDirectoryOrAStorageOpposite() throws Exception {
        AbstractButton f5 = find(frame.getContentPane(), AbstractButton.class, text("F5BUTTON_NAME"));
        AbstractButton f6 = find(frame.getContentPane(), AbstractButton.class, text("F6BUTTON_NAME"));
        selectDrive(left, 1);
        // A Shift press in the right table comes before each check of F5 and F6. With a local
        // folder opposite both buttons are enabled; with the grid root opposite neither is.
        keyInTable(right, KeyEvent.VK_SHIFT);
        assertTrue(f5.isEnabled() && f6.isEnabled());
        selectDrive(left, 0);
        click(left, File.separator);
        keyInTable(right, KeyEvent.VK_SHIFT);
        assertFalse(f5.isEnabled() || f6.isEnabled());
    }

    @Test
    public void aFileMadeBehindThePanelShowsAfterARereading() throws Exception {
        File dir = tmp.newFolder("reread");
        typePath(right, dir.getPath());
        write(new File(dir, "late.txt"), "");
        // The panel does not pick up the new file until actionRefreshTable reads the folder again.
        assertEquals(Arrays.asList(), names(right));
        right.actionRefreshTable();
        settle();
        assertEquals(Arrays.asList("late.txt"), names(right));
    }

    @Test
    public void sortsBySizeDateAndTypeWithFoldersFirst() throws Exception {
        File dir = tmp.newFolder("sort");
        new File(dir, "zdir").mkdir();
        write(new File(dir, "a.txt"), "aaa").setLastModified(date(2010));
        write(new File(dir, "b.txt"), "b").setLastModified(date(2020));
        write(new File(dir, "c.txt"), "cc").setLastModified(date(2000));
        typePath(right, dir.getPath());
        // Sizes are a 3, b 1 and c 2, so ascending size gives b, c, a, always after the folder
        // zdir.
        right.actionSortByColumn(2);
        settle();
        assertEquals(Arrays.asList("zdir", "b.txt", "c.txt", "a.txt"), names(right));
        // Dates are c 2000, a 2010 and b 2020, so the order becomes c, a, b after zdir.
        right.actionSortByColumn(3);
        settle();
        assertEquals(Arrays.asList("zdir", "c.txt", "a.txt", "b.txt"), names(right));
        // the system gives no type on Linux: equal types go by name
        right.actionSortByColumn(1);
        settle();
        assertEquals(Arrays.asList("zdir", "a.txt", "b.txt", "c.txt"), names(right));
    }

    /** Fills the combo of the mask, rename or new folder dialog and presses its button. */
    private static Consumer<Container> answer(final String name, String button) {
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                // Sets the name through the first combo found in the dialog.
                find(dialog, JComboBox.class, null).setSelectedItem(name);
            }
        }, button);
    }

    @Test
    public void renamesAndMakesFoldersButRefusesAnExistingName() throws Exception {
        final File dir = tmp.newFolder("names");
        write(new File(dir, "a.txt"), "a");
        write(new File(dir, "b.txt"), "b");
        typePath(right, dir.getPath());
        Callable<Object> rename = new Callable<Object>() {
            public Object call() {
                // Row 1 is the first entry below "..". Shift+F6 on it opens the rename dialog.
                table(right).setRowSelectionInterval(1, 1);
                key(table(right), KeyEvent.VK_F6, KeyEvent.SHIFT_DOWN_MASK);
                return null;
            }
        };
        run(rename, answer("c.txt", text("BUTTON_RENAME")));
        settle();
        assertEquals(Arrays.asList("b.txt", "c.txt"), names(right));
        // Row 1 is now b.txt, and c.txt already exists, so the rename is refused and OK dismisses
        // the notice. Both files keep their contents.
        run(rename, answer("c.txt", text("BUTTON_RENAME")), press(text("BUTTON_OK")));
        assertEquals("b", read(new File(dir, "b.txt")));
        assertEquals("a", read(new File(dir, "c.txt")));

        Callable<Object> mkdir = new Callable<Object>() {
            public Object call() {
                right.actionMkDir();
                return null;
            }
        };
        run(mkdir, answer("new", text("BUTTON_CREATE")));
        assertTrue(new File(dir, "new").isDirectory());
        // b.txt already exists as a file, so making a folder by that name is refused and the file
        // remains.
        run(mkdir, answer("b.txt", text("BUTTON_CREATE")), press(text("BUTTON_OK")));
        assertTrue(new File(dir, "b.txt").isFile());
    }

    @Test
    public void theSizeOfAFolderCountsItsFilesInAllLevels() throws Exception {
        File dir = tmp.newFolder("sizes");
        // one.txt has 3 bytes and inner/two.txt has 5, so the size message for box must give 8,
        // counting both levels.
        write(new File(dir, "box/one.txt"), "123");
        write(new File(dir, "box/inner/two.txt"), "45678");
        typePath(right, dir.getPath());
        // Row 1 is box, the only entry below "..".
        selectRow(right, 1);
        List<String> shown = new ArrayList<String>();
        run(new Callable<Object>() {
            public Object call() {
                right.actionShowSize();
                return null;
            }
        }, message(shown));
        assertEquals(Arrays.asList(MessageFormat.format(text("CONTROLLER_DIRECTORY_SIZE_MESSAGE"), "box", 8L)), shown);
    }

    @Test
    public void permissionsSetTheFlagsOnDisk() throws Exception {
        File file = write(new File(tmp.getRoot(), "perm/run.sh"), "");
        typePath(right, file.getPath());
        run(new Callable<Object>() {
            public Object call() {
                right.actionChangePermissions();
                return null;
            }
        }, fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                // Clicking the executable item and then Set must leave the owner-execute POSIX
                // flag on the file.
                find(dialog, AbstractButton.class, text("FATD_ITEM_EXECUTABLE")).doClick();
            }
        }, text("BUTTON_SET")));
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_EXECUTE));
    }

    @Test
    public void onlyNewerFilesReplacesOlderTargetsWithoutAsking() throws Exception {
        final File[] sources = {write(new File(tmp.getRoot(), "newer/older.txt"), "new"), write(new File(tmp.getRoot(), "newer/newer.txt"), "new")};
        for (File f : sources) f.setLastModified(date(2010));
        final File older = write(new File(tmp.getRoot(), "targets/older.txt"), "old");
        older.setLastModified(date(2000));
        File newer = write(new File(tmp.getRoot(), "targets/newer.txt"), "kept");
        newer.setLastModified(date(2020));
        // As with the grid copy, sources dated 2010 replace only the target from 2000, and the
        // target from 2020 keeps kept.
        run(new Callable<Object>() {
            public Object call() {
                return FileController.copyLocalToLocal(sources, older.getParentFile(), false);
            }
        }, onlyNewer(text("BUTTON_COPY")));
        assertEquals("new", read(older));
        assertEquals("kept", read(newer));
    }

    /** Opens the properties of the selected row of the left panel; keeps the text shown. */
    private static String properties() throws Exception {
        // A one-element array holds the text, because the anonymous consumer can only write
        // through an effectively final local.
        final String[] shown = new String[1];
        run(new Callable<Object>() {
            public Object call() {
                left.actionShowObjectProperties();
                return null;
            }
        }, fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                Document doc = find(dialog, JTextPane.class, null).getDocument();
                try {
                    // getText throws a checked exception, which accept cannot declare, so it is
                    // rethrown unchecked.
                    shown[0] = doc.getText(0, doc.getLength());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, text("BUTTON_CLOSE")));
        return shown[0];
    }

    @Test
    public void thePropertiesOfAStorageAndAGridFileShowTheirValues() throws Exception {
        assertTrue(openBookmark("u6://siteA/home"));
        // Row 0 at the top of home is the entry whose properties show the storage's name.
        selectRow(left, 0);
        String storage = properties();
        assertTrue(openBookmark("u6://siteA/home/docs/notes.txt"));
        String file = properties();
        // The text gives each label on its own line followed by its value. notes.txt holds five
        // bytes.
        assertTrue(storage.contains("Name\nhome\n"));
        assertTrue(file.contains("Path\n/docs/notes.txt\n") && file.contains("Size\n5\n"));
    }
}
