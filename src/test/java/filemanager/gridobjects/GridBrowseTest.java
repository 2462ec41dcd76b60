/*
 * Checks that the grid is browsed as a tree of wrappers: GRIDWrapper lists registries, a
 * RegistryWrapper lists TargetSystemWrapper sites, a site lists StorageWrapper storages, and a
 * storage lists FileDirWrapper files and folders, each through getChildList. The grid is a
 * directory tree in a temporary folder, named as the one registry by setRegistry. Errors from an
 * unreachable registry or site are answered through Gui.run and show up as an empty list and a
 * false health status. setRegistry and storage are shared with FindControllerTest.
 */
package filemanager.gridobjects;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import filemanager.properties.Pair;
import filemanager.properties.PropertiesLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Browsing the grid: GRID root, registry, sites, storages, files; going to a path.
 */
public class GridBrowseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File registry;

    @Before
    public void makeGrid() throws Exception {
        registry = tmp.newFolder("grid");
        // Writing a file makes its folders, so siteA and home arise here.
        write(new File(registry, "siteA/home/readme.txt"), "hello");
        write(new File(registry, "siteA/home/docs/notes.txt"), "notes");
        // work and scratch hold no file, so they must be made by hand.
        new File(registry, "siteA/work").mkdirs();
        new File(registry, "siteB/scratch").mkdirs();
        setRegistry(registry.toURI().toString());
    }

    /**
     * Replaces the whole registry list with this single entry.
     */
    static void setRegistry(String url) {
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>("test registry", url));
        PropertiesLoader.gridProperties.setRegistriesList(list);
    }

    /** The storage of the given site and name, as the panels reach it. */
    static StorageWrapper storage(String site, String name) {
        // The first child of the root is the only registry set; null comes back if the site or the
        // storage is missing.
        RegistryWrapper reg = (RegistryWrapper) new GRIDWrapper(null).getChildList().get(0);
        for (DirectoryInterface s : reg.getChildList()) {
            if (s.getName().equals(site)) {
                for (DirectoryInterface st : s.getChildList()) {
                    if (st.getName().equals(name)) return (StorageWrapper) st;
                }
            }
        }
        return null;
    }

    @Test
    public void browsesFromTheRootToTheFiles() {
        ArrayList<DirectoryInterface> registries = new GRIDWrapper(null).getChildList();
        assertEquals(1, registries.size());
        assertEquals("test registry", registries.get(0).getName());

        ArrayList<DirectoryInterface> sites = registries.get(0).getChildList();
        // siteA and siteB, with siteA listed first.
        assertEquals(2, sites.size());
        assertTrue(sites.get(0) instanceof TargetSystemWrapper);
        assertEquals("siteA", sites.get(0).getName());
        // The site's parent is the very registry object that listed it.
        assertSame(registries.get(0), sites.get(0).getParentObj());

        ArrayList<DirectoryInterface> storages = sites.get(0).getChildList();
        assertEquals("home", storages.get(0).getName());
        assertEquals("work", storages.get(1).getName());
        StorageWrapper home = (StorageWrapper) storages.get(0);
        // The storage reports free space and an info string starting with u6:.
        assertTrue(home.getAvailableSpace() > 0);
        assertTrue(home.getU6InfoString().startsWith("u6:"));

        ArrayList<DirectoryInterface> files = home.getChildList();
        // docs is listed before readme.txt.
        assertEquals(2, files.size());
        FileDirWrapper docs = (FileDirWrapper) files.get(0);
        FileDirWrapper readme = (FileDirWrapper) files.get(1);
        assertTrue(docs.isDirectory());
        assertEquals("/docs", docs.getFullPath());
        // Five bytes, the length of hello.
        assertEquals(5, readme.getSize());
        assertTrue(readme.isReadable() && readme.isWritable() && !readme.isExecutable());
        assertEquals("notes.txt", docs.getChildList().get(0).getName());
    }

    @Test
    public void aSiteIsListedWithTheTargetSystemMadeBefore() {
        RegistryWrapper reg = (RegistryWrapper) new GRIDWrapper(null).getChildList().get(0);
        // siteB is listed twice from the same registry wrapper.
        TargetSystemWrapper first = (TargetSystemWrapper) reg.getChildList().get(1);
        TargetSystemWrapper again = (TargetSystemWrapper) reg.getChildList().get(1);
        assertEquals("siteB", again.getName());
        // Both listings must lead to the same address.
        assertEquals(first.getEPR().getAddress().getStringValue(), again.getEPR().getAddress().getStringValue());
    }

    @Test
    public void anUnreachableRegistryShowsItsErrorAndNoSites() throws Exception {
        // The registry now points at a folder that does not exist.
        setRegistry(new File(registry, "missing").toURI().toString());
        final DirectoryInterface reg = new GRIDWrapper(null).getChildList().get(0);
        ArrayList<?> sites = run(new Callable<ArrayList<?>>() {
            public ArrayList<?> call() {
                return reg.getChildList();
            }
        }, press(text("BUTTON_OK")));
        assertTrue(sites.isEmpty());
        // The failure also marks the registry unhealthy.
        assertFalse(reg.getHealthStatus());
    }

    @Test
    public void anUnreachableSiteShowsItsErrorAndNoStorages() throws Exception {
        // siteC is a link to a folder that does not exist; it is listed third, after siteA and
        // siteB.
        Files.createSymbolicLink(new File(registry, "siteC").toPath(), new File(registry, "gone").toPath());
        final DirectoryInterface site = new GRIDWrapper(null).getChildList().get(0).getChildList().get(2);
        ArrayList<?> storages = run(new Callable<ArrayList<?>>() {
            public ArrayList<?> call() {
                return site.getChildList();
            }
        }, press(text("BUTTON_OK")));
        assertTrue(storages.isEmpty());
        assertFalse(site.getHealthStatus());
    }

    @Test
    public void aStoragePathLeadsToItsWrapperOrToNothing() {
        StorageWrapper home = storage("siteA", "home");
        // The root path leads to the storage itself.
        assertSame(home, home.getChildChain("/"));

        // A path without a leading slash is taken relative to the storage; each part gets its own
        // wrapper, and the chain of parents leads back to home.
        DirectoryInterface notes = home.getChildChain("docs/notes.txt");
        assertEquals("notes.txt", notes.getName());
        assertEquals("docs", notes.getParentObj().getName());
        assertSame(home, notes.getParentObj().getParentObj());
        // With a leading slash, the same file is reached and reports its full path.
        assertEquals("/docs/notes.txt", ((FileDirWrapper) home.getChildChain("/docs/notes.txt")).getFullPath());

        // A missing file gives null, not an exception.
        assertNull(home.getChildChain("docs/none.txt"));
        // a wrong path does not spoil the storage
        assertEquals(2, home.getChildList().size());
    }
}
