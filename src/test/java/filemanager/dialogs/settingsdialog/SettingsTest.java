/*
 * Drives the settings and bookmark dialogs through Gui.run, whose steps fill fields and press
 * buttons found by their localized texts, then checks the values held by PropertiesLoader, the
 * UNICORE Kernel properties and the saved settings file. Before each test, a fresh settings file
 * is written in a temporary folder with one registry and a keystore, and it is loaded. Text fields
 * are reached by position in depth-first component order, so the indexes used here depend on the
 * order in which the panels add their fields.
 */
package filemanager.dialogs.settingsdialog;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import de.fzj.unicore.wsrflite.Kernel;

import filemanager.properties.Bookmark;
import filemanager.properties.PropertiesLoader;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuration → Settings and Organize bookmarks.
 */
public class SettingsTest {

    /**
     * A new folder for each test, so one test's saved settings never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File settings;
    /**
     * Passed as the parent to editProperties and organizeBookmarks; it is never made visible here.
     */
    private final JFrame frame = new JFrame();

    @Before
    public void loadSettings() throws Exception {
        // Writes the settings file and its keystore, and sets the system property that points the
        // program at that file.
        settings = settings(tmp.getRoot(), "file:/tmp/grid");
        // Stops the test at once if loading the new file does not report success.
        assertTrue(PropertiesLoader.loadProperties());
    }

    /**
     * Collects the text fields in depth-first order; subclasses such as password and formatted
     * fields are included, and the search does not descend into a text field once it is collected.
     */
    private static List<JTextField> fields(Container c) {
        List<JTextField> result = new ArrayList<JTextField>();
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JTextField) result.add((JTextField) child);
            else if (child instanceof Container) result.addAll(fields((Container) child));
        }
        return result;
    }

    /**
     * Returns what editProperties returned; judging by the tests, Save gives true and Cancel gives
     * false.
     */
    private boolean editSettings(Consumer<Container>... steps) throws Exception {
        return run(new Callable<Boolean>() {
            public Boolean call() {
                return PropertiesLoader.editProperties(frame);
            }
        }, steps);
    }

    /** Sets the timeout and switches the proxy on with the given host. */
    private static Consumer<Container> connection(final String timeout, final String host, String button) {
        // Field 0 is taken as the timeout and field 1 as the proxy host. The proxy box is clicked
        // rather than set, so every call flips it: the first call switches the proxy on, and a
        // second call switches it off again.
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                ConnectionPanel panel = find(dialog, ConnectionPanel.class, null);
                List<JTextField> f = fields(panel);
                f.get(0).setText(timeout);
                find(panel, AbstractButton.class, text("SETTINGS_CHECKBOX_USE_PROXY")).doClick();
                f.get(1).setText(host);
            }
        }, button);
    }

    @Test
    public void savedConnectionValuesReachTheKernelAndTheFile() throws Exception {
        // Typing 5000 and pressing Save must change the loaded value, the Kernel and the file
        // together.
        assertTrue(editSettings(connection("5000", "proxy.test", text("BUTTON_SAVE"))));
        assertEquals(5000, PropertiesLoader.gridProperties.getTimeOut());
        // The Kernel key is http.timeout, while the file key checked below is
        // http.connection.timeout.
        assertEquals("5000", Kernel.getKernel().getProperty("http.timeout"));
        assertEquals("proxy.test", Kernel.getKernel().getProperty("http.proxyHost"));
        String saved = read(settings);
        assertTrue(saved.contains("http.connection.timeout=5000"));
        assertTrue(saved.contains("http.useProxy=true"));
        // switched off again, the proxy is gone from the kernel too
        assertTrue(editSettings(connection("5000", "proxy.test", text("BUTTON_SAVE"))));
        // The second call clicked the proxy box again, so the proxy is off now and the Kernel's
        // host is empty.
        assertEquals("", Kernel.getKernel().getProperty("http.proxyHost"));
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        assertFalse(editSettings(connection("5000", "proxy.test", text("BUTTON_CANCEL"))));
        // The file written in loadSettings has no timeout entry, so 40000 is the value loaded
        // without one, and Cancel must leave it unchanged.
        assertEquals(40000, PropertiesLoader.gridProperties.getTimeOut());
        // Not even the text 5000 may appear anywhere in the file.
        assertFalse(read(settings).contains("5000"));
    }

    @Test
    public void aMalformedRegistryAddressIsRefused() throws Exception {
        // Add opens the registry editor, where field 0 takes the name and field 1 the address; Set
        // is then answered by a message box closed with OK before Save is pressed. The result of
        // editSettings is not checked, because only the registry list matters.
        editSettings(press(text("BUTTON_ADD")), fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                List<JTextField> f = fields(dialog);
                f.get(0).setText("bad");
                f.get(1).setText("no address");
            }
        }, text("BUTTON_SET")), press("OK"), press(text("BUTTON_SAVE")));
        // Only the registry from loadSettings is left; the refused entry was never added.
        assertEquals(1, PropertiesLoader.gridProperties.getRegistriesList().size());
        assertEquals("file:/tmp/grid", PropertiesLoader.gridProperties.getRegistriesList().get(0).getSecond());
    }

    @Test
    public void organizeBookmarksRenamesAndDeletes() throws Exception {
        // Two bookmarks are set directly, with no dialog.
        PropertiesLoader.bookmarkProperties.setLocalBookmarks(new Bookmark[] {new Bookmark("a", "", "/tmp/a"), new Bookmark("b", "", "/tmp/b")});
        run(new Callable<Object>() {
            public Object call() {
                PropertiesLoader.organizeBookmarks(frame);
                return null;
            }
        }, press(text("BUTTON_EDIT")), fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                fields(dialog).get(0).setText("c");
            }
        }, text("BM_BUTTON_SET")), fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                find(dialog, JTable.class, null).setRowSelectionInterval(1, 1);
            }
        }, text("BUTTON_DELETE")), press("Yes"), press(text("BUTTON_SAVE")));
        Bookmark[] left = PropertiesLoader.bookmarkProperties.getLocalBookmarks();
        assertEquals(1, left.length);
        // The rename changes the name only; the path stays that of a.
        assertEquals("c", left[0].name);
        assertEquals("/tmp/a", left[0].path);
        // The change must reach the file as well as memory.
        assertTrue(read(settings).contains("/tmp/a"));
        assertFalse(read(settings).contains("/tmp/b"));
    }

    /** Sets the keystore path in the Security tab and presses Change Password. */
    private static Consumer<Container> changePassword(final String keystorePath) {
        // Field 0 of the Security panel is taken as the keystore path.
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                fields(find(dialog, SecurityPanel.class, null)).get(0).setText(keystorePath);
            }
        }, text("SETTINGS_BUTTON_PASSWORD_SET"));
    }

    private static Consumer<Container> password(final String password) {
        return fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                // Every text field of the dialog, password fields included, gets the same text, so
                // any second entry that must repeat the first matches it.
                for (JTextField f : fields(dialog)) f.setText(password);
            }
        }, text("BUTTON_SET"));
    }

    @Test
    public void theKeystoreIsCheckedAndANewPasswordIsSaved() throws Exception {
        File other = keystore(new File(tmp.getRoot(), "other.jks"), "other");
        List<String> errors = new ArrayList<String>();
        // Three rounds through the same button: a keystore that does not exist, an existing
        // keystore with the wrong password, and then the right one. The first two rounds each end
        // in a message box whose text is kept in errors, and the third is followed by Save.
        assertTrue(editSettings(changePassword(new File(tmp.getRoot(), "none.jks").getPath()), password("other"), message(errors),
                changePassword(other.getPath()), password("wrong"), message(errors),
                changePassword(other.getPath()), password("other"), press(text("BUTTON_SAVE"))));
        // Exactly two messages, in the order of the rounds: first not found, then wrong password.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).startsWith(text("GRPR_ERROR_KEYSTORE_NOT_FOUND")));
        assertTrue(errors.get(1).startsWith(text("GRPR_ERROR_KEYSTORE_PASSWORD")));
        // The accepted keystore and its password replace the ones written in loadSettings.
        assertEquals(other.getPath(), PropertiesLoader.gridProperties.getKeystorePath());
        assertEquals("other", new String(PropertiesLoader.gridProperties.getPassword()));
        assertTrue(read(settings).contains("password=other"));
    }

    @Test
    public void associationsViewerFontAndLanguageAreSavedAndReadBack() throws Exception {
        // An empty file is enough, since only its path is stored as the program for an extension.
        final File program = write(new File(tmp.getRoot(), "logviewer"), "");
        assertTrue(editSettings(fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                // This click opens the association dialog modally, so the fill waits inside
                // doClick while the second step answers that dialog; only after it closes does the
                // fill go on to the viewer and language panels and press Save.
                find(find(dialog, FileAssociationsPanel.class, null), AbstractButton.class, text("BUTTON_ADD")).doClick();
                ViewerPanel viewer = find(dialog, ViewerPanel.class, null);
                find(viewer, AbstractButton.class, text("SETTINGS_ITEM_CUSTOM_FONT")).doClick();
                List<JComboBox<?>> boxes = new ArrayList<JComboBox<?>>();
                // The combo boxes that share a parent with the first one in the viewer panel, in
                // layout order; the second one holds the size, as the check of 14 below shows.
                for (java.awt.Component c : ((Container) find(viewer, JComboBox.class, null).getParent()).getComponents()) {
                    if (c instanceof JComboBox) boxes.add((JComboBox<?>) c);
                }
                boxes.get(1).setSelectedItem(14);
                // The first language in the list is English, as the last checks expect.
                find(find(dialog, LanguagePanel.class, null), JList.class, null).setSelectedIndex(0);
            }
        }, text("BUTTON_SAVE")), fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                fields(dialog).get(0).setText("log");
                fields(dialog).get(1).setText(program.getPath());
            }
        }, text("BUTTON_SET"))));
        // Clears the associations and viewer settings in memory, so the checks that follow can
        // pass only if loadProperties reads them back from the file.
        PropertiesLoader.fileProperties.setFileExtensionsTable(new ArrayList<filemanager.properties.Pair<String, String>>());
        PropertiesLoader.viewerProperties.setViewerParameters(false, "", 12, false, "", 12);
        assertTrue(PropertiesLoader.loadProperties());
        assertEquals(program.getPath(), PropertiesLoader.fileProperties.getExtensionProperty("log"));
        assertTrue(PropertiesLoader.viewerProperties.getIsCustomTxtFont());
        assertEquals(14, PropertiesLoader.viewerProperties.getCustomTxtSize());
        // The language goes to the file and is applied to the current locale.
        assertTrue(read(settings).contains("Interface.Language=en"));
        assertEquals("en", PropertiesLoader.localeProperties.getCurrentLocale().getLanguage());
    }
}
