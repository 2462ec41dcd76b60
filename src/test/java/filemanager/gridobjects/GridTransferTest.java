/*
 * Exercises FileController transfers, ExternalEditor edits and the grid file viewer against a grid
 * registry built from plain directories in a temporary folder. Before each test, makeGrid lays out
 * two sites with storages and points GridBrowseTest at the folder, so assertions read the
 * registry's files directly to see what a transfer did. Calls that open dialogs go through run,
 * which gets the button presses or other answers in the order the dialogs are expected. entry
 * turns a storage path into the one-element array the controller methods take. pipe and release
 * use named pipes to hold a transfer open, so a user stop can be tested mid-transfer.
 */
package filemanager.gridobjects;

import static filemanager.Gui.*;
import static org.junit.Assert.*;

import filemanager.properties.Pair;
import filemanager.properties.PropertiesLoader;
import filemanager.viewer.ExternalEditor;
import filemanager.viewer.FileViewer;
import filemanager.viewer.GridFileProvider;
import filemanager.viewer.TextViewerPanel;

import java.awt.Container;
import java.awt.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copy, move and delete between the local disk and grid storages.
 */
public class GridTransferTest {

    /**
     * TemporaryFolder makes a fresh folder before each test and removes it afterwards, so neither
     * the grid layout nor local files carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the grid. Directories below it are sites, and below those are storages, so
     * siteA/home/readme.txt is readme.txt at the top of the home storage of siteA.
     */
    private File registry;
    /**
     * The home storage of siteA, which holds readme.txt and docs/notes.txt at the start of each
     * test.
     */
    private StorageWrapper home;

    @Before
    public void makeGrid() throws Exception {
        registry = tmp.newFolder("grid");
        write(new File(registry, "siteA/home/readme.txt"), "hello");
        write(new File(registry, "siteA/home/docs/notes.txt"), "notes");
        // siteB/scratch gets no file, so its directories are made directly to give an empty
        // storage.
        new File(registry, "siteB/scratch").mkdirs();
        // The registry is set as a file URI before any storage is looked up, so the lookup of home
        // below reads these directories.
        GridBrowseTest.setRegistry(registry.toURI().toString());
        home = GridBrowseTest.storage("siteA", "home");
    }

    /**
     * Looks up a path below the storage and wraps it in the one-element array the FileController
     * methods take. The cast assumes the entry is a FileDirWrapper.
     */
    private FileDirWrapper[] entry(StorageWrapper storage, String path) {
        return new FileDirWrapper[] {(FileDirWrapper) storage.getChildChain(path)};
    }

    @Test
    public void copiesLocalToGridAndBack() throws Exception {
        final File local = write(new File(tmp.getRoot(), "local/data.bin"), "0123456789");
        // The silent copy opens no dialogs, so run gets no answers. It returns the sources that
        // failed, which is empty here.
        File[] bad = run(new Callable<File[]>() {
            public File[] call() {
                return FileController.copyLocalToRemoteSilent(new File[] {local}, home, false);
            }
        });
        assertEquals(0, bad.length);
        assertEquals("0123456789", read(new File(registry, "siteA/home/data.bin")));

        final File back = tmp.newFolder("back");
        // The remote entry can only be looked up after the upload, because data.bin was not in the
        // storage before it.
        final FileDirWrapper[] remote = entry(home, "data.bin");
        FileOperationsInterface[] badRemote = run(new Callable<FileOperationsInterface[]>() {
            public FileOperationsInterface[] call() {
                return FileController.copyRemoteToLocalSilent(remote, back, false);
            }
        });
        assertEquals(0, badRemote.length);
        assertEquals("0123456789", read(new File(back, "data.bin")));
    }

    @Test
    public void movesAFileToAStorageOfAnotherSite() throws Exception {
        final StorageWrapper scratch = GridBrowseTest.storage("siteB", "scratch");
        final FileDirWrapper[] readme = entry(home, "readme.txt");
        FileOperationsInterface[] bad = run(new Callable<FileOperationsInterface[]>() {
            public FileOperationsInterface[] call() {
                // true asks for a move. The single press confirms the dialog, and the test expects
                // the file at siteB and gone from siteA.
                return FileController.copyRemoteToRemoteFetch(readme, scratch, true);
            }
        }, press(text("BUTTON_MOVE")));
        assertEquals(0, bad.length);
        assertEquals("hello", read(new File(registry, "siteB/scratch/readme.txt")));
        assertFalse(new File(registry, "siteA/home/readme.txt").exists());
    }

    @Test
    public void copiesInsideOneStorage() throws Exception {
        // The target of a copy inside one storage is the docs directory entry rather than a
        // storage, hence the cast to FileOperationsInterface.
        final FileOperationsInterface docs = (FileOperationsInterface) home.getChildChain("docs");
        final FileDirWrapper[] readme = entry(home, "readme.txt");
        run(new Callable<Object>() {
            public Object call() {
                return FileController.copyRemoteToRemoteFetch(readme, docs, false);
            }
        }, press(text("BUTTON_COPY")));
        assertEquals("hello", read(new File(registry, "siteA/home/docs/readme.txt")));
        // With false as the last argument the source stays where it was, as in a copy.
        assertTrue(new File(registry, "siteA/home/readme.txt").exists());
    }

    @Test
    public void aFailedTransferIsReportedAndReturned() throws Exception {
        final StorageWrapper scratch = GridBrowseTest.storage("siteB", "scratch");
        final FileDirWrapper[] readme = entry(home, "readme.txt");
        // The file is removed on disk after its entry was looked up, so the transfer fails. The
        // copy is confirmed, the error is answered with skip, and the one source comes back as
        // failed.
        new File(registry, "siteA/home/readme.txt").delete();
        FileOperationsInterface[] bad = run(new Callable<FileOperationsInterface[]>() {
            public FileOperationsInterface[] call() {
                return FileController.copyRemoteToRemoteFetch(readme, scratch, false);
            }
        }, press(text("BUTTON_COPY")), press(text("BUTTON_SKIP")));
        assertEquals(1, bad.length);
        assertFalse(new File(registry, "siteB/scratch/readme.txt").exists());
    }

    @Test
    public void deletesANonEmptyDirectoryAfterAsking() throws Exception {
        final FileDirWrapper[] docs = entry(home, "docs");
        FileOperationsInterface[] bad = run(new Callable<FileOperationsInterface[]>() {
            public FileOperationsInterface[] call() {
                return FileController.delete(docs);
            }
        }, press(text("BUTTON_DELETE")), press(text("BUTTON_DELETE")));
        assertEquals(0, bad.length);
        assertFalse(new File(registry, "siteA/home/docs").exists());
    }

    @Test
    public void theViewerReadsAGridFileBlockByBlock() throws Exception {
        GridFileProvider provider = new GridFileProvider(tmp.newFile("view.tmp"), "/readme.txt", home.getStorageClient(), 2);
        StringBuilder text = new StringBuilder();
        // Reading one byte per call up to getLength takes all five bytes of hello through the
        // provider, so the read crosses more than one block.
        for (int i = 0; i < provider.getLength(); i++) {
            text.append((char) provider.read());
        }
        provider.close();
        assertEquals("hello", text.toString());
    }

    /**
     * Edits readme.txt of the home storage with an editor for .txt files that appends "edited",
     * then runs the shell lines given.
     */
    private void editReadme(String thenRun, Consumer<Container>... steps) throws Exception {
        // The script appends a line holding edited to the file named by its first argument, then
        // runs thenRun. An empty thenRun leaves only the append.
        File editor = write(new File(tmp.getRoot(), "edit.sh"), "#!/bin/sh\necho edited >> \"$1\"\n" + thenRun);
        // The program must be able to start the script as an editor, so it needs the executable
        // flag.
        editor.setExecutable(true);
        ArrayList<Pair<String, String>> associations = new ArrayList<Pair<String, String>>();
        associations.add(new Pair<String, String>("txt", editor.getPath()));
        // Maps the txt extension to the script, so editing readme.txt launches it. The call
        // replaces the whole association table.
        PropertiesLoader.fileProperties.setFileExtensionsTable(associations);
        final FileDirWrapper readme = entry(home, "readme.txt")[0];
        run(new Callable<Object>() {
            public Object call() {
                ExternalEditor.editFile(readme);
                return null;
            }
        }, steps);
    }

    @Test
    public void anEditedGridFileIsWrittenBack() throws Exception {
        editReadme("");
        // echo ends its line, hence the trailing newline. The content shows that the edited copy
        // was written back into the storage.
        assertEquals("helloedited\n", read(new File(registry, "siteA/home/readme.txt")));
    }

    @Test
    public void onlyNewerFilesReplacesOlderGridFilesWithoutAsking() throws Exception {
        final File[] sources = {write(new File(tmp.getRoot(), "local/older.txt"), "new"), write(new File(tmp.getRoot(), "local/newer.txt"), "new")};
        // Both sources are dated 2010. The grid's older.txt is from 2000 and its newer.txt from
        // 2020, so only older.txt should be replaced, and newer.txt keeps kept.
        for (File f : sources) f.setLastModified(date(2010));
        File older = write(new File(registry, "siteA/home/older.txt"), "old");
        older.setLastModified(date(2000));
        File newer = write(new File(registry, "siteA/home/newer.txt"), "kept");
        newer.setLastModified(date(2020));
        // onlyNewer answers the copy dialog, and no overwrite press follows. This is the
        // not-asking that the test name refers to.
        run(new Callable<Object>() {
            public Object call() {
                return FileController.copyLocalToRemote(sources, home, false);
            }
        }, onlyNewer(text("BUTTON_COPY")));
        assertEquals("new", read(older));
        assertEquals("kept", read(newer));
    }

    @Test
    public void aSilentCopyThatKeepsFailingIsSkippedNotRetried() throws Exception {
        // a file onto a directory of its name, and a directory onto a file of its name
        new File(registry, "siteA/home/data.bin").mkdirs();
        final File file = write(new File(tmp.getRoot(), "local/data.bin"), "x");
        // write puts inner.txt in local/readme.txt, and getParentFile gives that directory, whose
        // name clashes with the grid file readme.txt.
        final File dir = write(new File(tmp.getRoot(), "local/readme.txt/inner.txt"), "y").getParentFile();
        for (final File source : new File[] {file, dir}) {
            File[] bad = run(new Callable<File[]>() {
                public File[] call() {
                    return FileController.copyLocalToRemoteSilent(new File[] {source}, home, false);
                }
            });
            // Each clash is expected to come back as exactly one failed source from a single
            // silent copy.
            assertEquals(1, bad.length);
        }
        // The failed directory copy leaves the grid's readme.txt as it was.
        assertEquals("hello", read(new File(registry, "siteA/home/readme.txt")));
    }

    @Test
    public void anEditThatCannotBeWrittenBackKeepsTheEditedCopy() throws Exception {
        File gridFile = new File(registry, "siteA/home/readme.txt");
        // Collects the texts of the message dialogs shown during the edit.
        List<String> errors = new ArrayList<String>();
        // the editor saves, and the grid file becomes a directory meanwhile
        editReadme("rm \"" + gridFile + "\"\nmkdir \"" + gridFile + "\"\n", message(errors));
        // The edited copy stays in the editor's temp directory under the file's name. It is
        // deleted here because that directory lies outside the TemporaryFolder.
        File copy = new File(ExternalEditor.tempDirectory, "readme.txt");
        assertEquals(1, errors.size());
        assertEquals("helloedited\n", read(copy));
        copy.delete();
    }

    @Test
    public void anEditWithNoEditorChosenSaysSo() throws Exception {
        // An empty table leaves no editor for any extension. Cancel is pressed in the dialog that
        // follows, and exactly one message is expected.
        PropertiesLoader.fileProperties.setFileExtensionsTable(new ArrayList<Pair<String, String>>());
        final File file = write(new File(tmp.getRoot(), "notes.unknown"), "x");
        List<String> errors = new ArrayList<String>();
        run(new Callable<Object>() {
            public Object call() {
                ExternalEditor.editFile(file);
                return null;
            }
        }, press("Cancel"), message(errors));
        assertEquals(1, errors.size());
    }

    /** A grid file whose transfer does not end until the test lets it: a named pipe. */
    private File pipe(String path) throws Exception {
        // The pipe is made inside the registry, so the grid lists it as a file. Reading it blocks
        // until a writer opens it and closes it.
        File f = new File(registry, path);
        f.getParentFile().mkdirs();
        // mkfifo must exit with 0, so these tests need a system that has that command.
        assertEquals(0, new ProcessBuilder("mkfifo", f.getPath()).start().waitFor());
        return f;
    }

    /** Lets a transfer blocked on the pipe end. */
    private static void release(final File pipe) {
        // Opening a pipe for writing blocks until a reader has it open, so the open runs on its
        // own thread. Closing at once gives the reader end of file.
        Thread writer = new Thread() {
            public void run() {
                try {
                    new FileOutputStream(pipe).close();
                } catch (Exception e) {
                }
            }
        };
        // As a daemon, the writer does not keep the JVM alive if no reader ever opens the pipe.
        // Its exceptions are dropped.
        writer.setDaemon(true);
        writer.start();
    }

    @Test
    public void aServerToServerMoveStoppedByTheUserFailsAndKeepsTheSource() throws Exception {
        final StorageWrapper scratch = GridBrowseTest.storage("siteB", "scratch");
        // The same stop is checked for fetch and for send, each on its own pipe, named slowfalse
        // and slowtrue.
        for (final boolean send : new boolean[] {false, true}) {
            final File source = pipe("siteA/home/slow" + send);
            final FileDirWrapper[] slow = entry(home, source.getName());
            // The answers confirm the move, press cancel during the transfer, then press Yes. The
            // stopped move must report the source as failed and leave it in place.
            FileOperationsInterface[] bad = run(new Callable<FileOperationsInterface[]>() {
                public FileOperationsInterface[] call() {
                    return send ? FileController.copyRemoteToRemoteSend(slow, scratch, true) : FileController.copyRemoteToRemoteFetch(slow, scratch, true);
                }
            }, press(text("BUTTON_MOVE")), press(text("BUTTON_CANCEL")), press("Yes"));
            // The release comes after run returns, so it is the stop that ends the transfer. The
            // release only frees the blocked reader.
            release(source);
            assertEquals(1, bad.length);
            assertTrue(source.exists());
        }
    }

    @Test
    public void aStoppedMoveOfADirectoryKeepsWhatWasNotMoved() throws Exception {
        final StorageWrapper scratch = GridBrowseTest.storage("siteB", "scratch");
        // d holds pipe a, whose transfer blocks, and plain file b.
        final File slow = pipe("siteA/home/d/a");
        write(new File(registry, "siteA/home/d/b"), "b");
        final FileDirWrapper[] d = entry(home, "d");
        // stopped while the first file moves, the user lets it finish: the second is never moved
        FileOperationsInterface[] bad = run(new Callable<FileOperationsInterface[]>() {
            public FileOperationsInterface[] call() {
                return FileController.copyRemoteToRemoteFetch(d, scratch, true);
            }
        }, press(text("BUTTON_MOVE")), press(text("BUTTON_CANCEL")), fillAndPress(new Consumer<Container>() {
            public void accept(Container dialog) {
                release(slow);
            }
        }, "No"));
        // Only a, the file caught in the stopped move, is reported, and b is still at siteA with
        // its content.
        assertEquals(1, bad.length);
        assertEquals("b", read(new File(registry, "siteA/home/d/b")));
    }

    @Test
    public void aGridFileWithAOneLetterNameOpensInTheViewerAndItsTextView() throws Exception {
        write(new File(registry, "siteA/home/a"), "one letter");
        JFrame viewer = run(new Callable<JFrame>() {
            public JFrame call() {
                // showViewer returns no handle to its window, so the frame is found among all
                // showing windows by its title: the view title, a space, and the name a.
                FileViewer.showViewer(null, "/a", ExternalEditor.tempDirectory, home.getStorageClient());
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().equals(text("VEWR_FILE_VIEW_TITLE") + " a")) return (JFrame) w;
                }
                return null;
            }
        });
        assertNotNull(viewer);
        final TextViewerPanel panel = find(viewer.getContentPane(), TextViewerPanel.class, null);
        try {
            // the Text item while the text view is shown, before the hex view ever was
            run(new Callable<Object>() {
                public Object call() {
                    panel.setTextualView();
                    return null;
                }
            });
        } finally {
            // dispose sits in finally, so the viewer closes even if switching views throws.
            viewer.dispose();
        }
    }
}
