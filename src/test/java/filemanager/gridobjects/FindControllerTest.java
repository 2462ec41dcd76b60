/*
 * Tests the search for files by name mask, both the mask-to-regex conversion alone and
 * FindController.findFiles on a local folder and in a grid storage. Each search runs the find
 * dialog through Gui.run: a step types the mask, may choose a scope, and presses Find; a second
 * step answers the result, either going to a file from the results, whose path findFiles returns,
 * or closing a message box, in which case findFiles returns null.
 */
package filemanager.gridobjects;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import filemanager.dialogs.FindDialog;
import filemanager.dialogs.SelectFilesDialog;

import java.awt.Container;
import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Find files by mask, on the local disk and in a storage.
 */
public class FindControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Pattern.matches needs the whole name to match, not just a part of it.
     */
    private static boolean matches(String mask, String name) {
        return Pattern.matches(FindController.convertStringToRegexp(mask), name);
    }

    @Test
    public void aMaskMatchesWholeNamesWithWildcardsOnly() {
        assertTrue(matches("*.txt", "a.txt"));
        // The trailing .bak is left over, so the mask fails.
        assertFalse(matches("*.txt", "a.txt.bak"));
        assertTrue(matches("a?c.*", "abc.d"));
        // A question mark stands for exactly one character, so ac.d is one short.
        assertFalse(matches("a?c.*", "ac.d"));
        // Brackets, parentheses and plus in a mask match themselves, not as regex syntax.
        assertTrue(matches("(x)+[1].txt", "(x)+[1].txt"));
        assertFalse(matches("(x)+[1].txt", "xx1.txt"));
        // A blank mask gives an empty pattern.
        assertEquals("", FindController.convertStringToRegexp("  "));
    }

    /** Fills in the find dialog: the mask, and the scope button if one is named. */
    private static Consumer<Container> findDialog(final String mask, final String scope) {
        // The mask goes into the first combo box; the scope button, if named, is clicked before
        // Find.
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                find(dialog, JComboBox.class, null).setSelectedItem(mask);
                if (scope != null) find(dialog, AbstractButton.class, text(scope)).doClick();
            }
        }, text("BUTTON_FIND"));
    }

    @Test
    public void findsLocalFilesInSubdirectoriesAndGoesToOne() throws Exception {
        final File base = tmp.newFolder("base");
        write(new File(base, "top.txt"), "");
        final File deep = write(new File(base, "sub/deep.log"), "");
        String path = run(new Callable<String>() {
            public String call() {
                // A local search returns the absolute path of the file gone to.
                return FindController.findFiles(null, base, null);
            }
        }, findDialog("*.log", null), press(text("BUTTON_GOTO_FILE")));
        assertEquals(deep.getAbsolutePath(), path);
    }

    @Test
    public void aSearchInThisDirectoryOnlySaysWhenNothingIsFound() throws Exception {
        final File base = tmp.newFolder("base");
        write(new File(base, "sub/deep.log"), "");
        String path = run(new Callable<String>() {
            public String call() {
                return FindController.findFiles(null, base, null);
            }
        }, findDialog("*.log", "FINDD_BUT_FIND_THIS_DIR"), press("OK"));
        assertNull(path);
    }

    @Test
    public void aDateRangeKeepsOnlyFilesModifiedWithinIt() throws Exception {
        final File base = tmp.newFolder("base");
        // Modification years are 2001, 2010 and 2100, all on June 1st.
        write(new File(base, "old.txt"), "").setLastModified(date(2001));
        final File mid = write(new File(base, "mid.txt"), "");
        mid.setLastModified(date(2010));
        write(new File(base, "future.txt"), "").setLastModified(date(2100));
        final int[] found = new int[1];
        String path = run(new Callable<String>() {
            public String call() {
                return FindController.findFiles(null, base, null);
            }
        }, fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                find(dialog, JComboBox.class, null).setSelectedItem("*.txt");
                find(dialog, AbstractButton.class, text("FINDD_CHECK_DATE_RANGE")).doClick();
                // Only the first date field is set, to 2005, and the other bound keeps its
                // default; of the three files, only the 2010 one is kept.
                find(dialog, JFormattedTextField.class, null).setValue(new Date(date(2005)));
            }
        }, text("BUTTON_FIND")), goTo(found));
        assertEquals(1, found[0]);
        assertEquals(mid.getAbsolutePath(), path);
    }

    /** Goes to the first file found, after counting what was found. */
    private static Consumer<Container> goTo(final int[] found) {
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container results) {
                // Counts the result rows before going to the first one.
                found[0] = find(results, JTable.class, null).getRowCount();
            }
        }, text("BUTTON_GOTO_FILE"));
    }

    @Test
    public void findsFilesOfAStorage() throws Exception {
        File registry = tmp.newFolder("grid");
        write(new File(registry, "site/home/readme.txt"), "hello");
        write(new File(registry, "site/home/docs/notes.txt"), "notes");
        // The registry is a file URL to the temporary folder, so the grid is read from plain
        // directories.
        GridBrowseTest.setRegistry(registry.toURI().toString());
        final StorageWrapper home = GridBrowseTest.storage("site", "home");
        final FileOperationsInterface docs = (FileOperationsInterface) home.getChildChain("docs");
        final int[] found = new int[1];
        String path = run(new Callable<String>() {
            public String call() {
                // With the selected scope and docs as the only selection, readme.txt in home is
                // left out.
                return FindController.findFiles(null, home, new FileOperationsInterface[] {docs});
            }
        }, findDialog("*.txt", "FINDD_BUT_FIND_SELECTED"), goTo(found));
        assertEquals(1, found[0]);
        // A storage search returns the path inside the storage, starting with a slash.
        assertEquals("/docs/notes.txt", path);
    }

    @Test
    public void noHistoryAndNothingTypedGiveAnEmptyMask() throws Exception {
        // No owner and an empty history.
        final FindDialog findDialog = new FindDialog(null);
        assertTrue(run(new Callable<Boolean>() {
            public Boolean call() {
                // Pressing Find with nothing typed still counts as accepted.
                return findDialog.showDialog(new String[0], false);
            }
        }, press(text("BUTTON_FIND"))));
        // Nothing typed gives an empty request.
        assertEquals("", findDialog.getFindRequest());
        String mask = run(new Callable<String>() {
            public String call() {
                return SelectFilesDialog.showSelectFilesDialog(null, new String[0]);
            }
        }, press(text("SELD_BUTTON_SELECT")));
        // The selection dialog likewise returns an empty mask.
        assertEquals("", mask);
    }
}
