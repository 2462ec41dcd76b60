package filemanager.userinterface;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import filemanager.gridobjects.FileController;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.GRIDWrapper;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program as it starts: the main window, and the jobs of its panels.
 */
public class FileManagerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File registry;
    private static FileManager frame;
    private static FilePanel left, right;

    @BeforeClass
    public static void start() throws Exception {
        registry = tmp.newFolder("grid");
        write(new File(registry, "siteA/home/docs/notes.txt"), "notes");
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

    /** Waits for the event thread to run what the panels posted. */
    private static void settle() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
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
        assertTrue(((File) right.getCurrentDirectory()).getParentFile() == null);
        run(new Callable<Object>() {
            public Object call() {
                right.actionFileSelectionByMask(true);
                return null;
            }
        }, fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                find(dialog, JComboBox.class, null).setSelectedItem("*");
            }
        }, text("SELD_BUTTON_SELECT")));
        settle();
        assertTrue(table(right).isRowSelected(0));
        assertEquals(table(right).getRowCount(), table(right).getSelectedRowCount());
    }

    @Test
    public void aDragMoveLeavesTheSourcesToTheCopy() throws Exception {
        File kept = write(new File(tmp.getRoot(), "drag/kept.txt"), "x");
        ArrayList<File> files = new ArrayList<File>();
        files.add(kept);
        JTable table = table(right);
        ((FileTransferHandler) table.getTransferHandler()).exportDone(table, new TransferableLocalFiles(files), TransferHandler.MOVE);
        assertTrue(kept.exists());
    }

    @Test
    public void aLocalCopyAsksBeforeOverwriting() throws Exception {
        final File source = write(new File(tmp.getRoot(), "a/same.txt"), "new");
        final File target = write(new File(tmp.getRoot(), "b/same.txt"), "old");
        run(new Callable<Object>() {
            public Object call() {
                return FileController.copyLocalToLocal(new File[] {source}, target.getParentFile(), false);
            }
        }, press(text("BUTTON_COPY")), press(text("BUTTON_OVERWRITE")));
        assertEquals("new", read(target));
    }

    /** Goes from the GRID root of the left panel to a bookmark of the test registry. */
    private static boolean openBookmark(final String path) throws Exception {
        final Method gotoPath = FilePanel.class.getDeclaredMethod("gotoPath", String.class, String.class);
        gotoPath.setAccessible(true);
        return run(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                find(left, AbstractButton.class, File.separator).doClick();
                assertTrue(left.getCurrentDirectory() instanceof GRIDWrapper);
                return (Boolean) gotoPath.invoke(left, registry.toURI().toString(), path);
            }
        });
    }

    @Test
    public void aGridBookmarkOpensFromTheGridRoot() throws Exception {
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
                return table.getTransferHandler().importData(table, new TransferableLocalFiles(files));
            }
        }, press(text("BUTTON_COPY")));
        assertEquals("dropped", read(new File(registry, "siteA/home/dropped.txt")));
        assertTrue(dropped.exists());
    }
}
