/*
 * Searches a local directory tree or a storage for files whose names match a mask, and optionally
 * a modification date range, then returns the path the user picks with "Go to". Each public entry
 * point wraps its file type in a Search subclass that supplies listing, path and date access, and
 * hands it to find. find loops: it asks for the mask, sets up the search, runs it under a progress
 * dialog, and shows the results. A new find from the results dialog goes round the loop again with
 * the same Search object, whose start clears the previous results.
 */
package filemanager.gridobjects;

import de.fzj.unicore.uas.client.StorageClient;

import filemanager.dialogs.FindDialog;
import filemanager.dialogs.FindResultsDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.filetransfer.ChildRunnableScan;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.unigrids.services.atomic.types.GridFileType;

/**
 * Поиск файлов по маске в локальном каталоге или в хранилище, и
 * преобразование маски файлов в регулярное выражение
 */
public class FindController {

    private static final String FIND_VIEW = AbstractDirectory.loadString("FIND_VIEW");
    private static final String FIND_NOTHING_FOUND = AbstractDirectory.loadString("FIND_NOTHING_FOUND");
    private static final String FIND_TITLE = AbstractDirectory.loadString("FINDD_DIALOG_TITLE");

    /**
     * Turns a file mask into a regular expression: '*' is any text, '?' any one character, and
     * everything else stands for itself. For example "a?c.*" gives a.c\..* in effect.
     * @return the expression, or "" for a blank mask
     */
    public static String convertStringToRegexp(String fileMask) {
        // The expression is built from quoted literal runs and the two wildcards; for "a?c.*" the
        // result is \Qa\E.\Qc.\E.*, so the dot in the mask is matched literally.
        StringBuilder regexp = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char ch : fileMask.trim().toCharArray()) {
            if (ch == '*' || ch == '?') {
                // Each run of ordinary characters is quoted as one piece before a wildcard is
                // appended, so characters such as '.' or '(' in a file name cannot act as regex
                // operators.
                if (literal.length() > 0) regexp.append(Pattern.quote(literal.toString()));
                literal.setLength(0);
                regexp.append(ch == '*' ? ".*" : ".");
            } else {
                literal.append(ch);
            }
        }
        // Flushes the run that follows the last wildcard; a mask without wildcards ends up as one
        // quoted literal that matches only that exact name.
        if (literal.length() > 0) regexp.append(Pattern.quote(literal.toString()));
        // A blank mask gives "", and an empty pattern matches only an empty name.
        return regexp.toString();
    }

    /**
     * Finds local files.
     * @return the path of the file chosen with "Go to", or null
     */
    public static String findFiles(Component owner, final File baseDirectory, File[] selectedDirectories) {
        // The local search starts from the base directory alone; the selected directories are used
        // only when the find options ask for them.
        return find(owner, new Search<File>(new File[] {baseDirectory}, selectedDirectories) {
            File[] children(File dir) {
                // listFiles returns null for a path that cannot be listed, which search treats as
                // nothing to look at.
                return dir.listFiles();
            }
            boolean isDirectory(File f) {
                return f.isDirectory();
            }
            String path(File f) {
                return f.getAbsolutePath();
            }
            long time(File f) {
                return f.lastModified();
            }
            FindResultsDialog results(Component owner, String mask, ArrayList<File> found) {
                return new FindResultsDialog(owner, baseDirectory.getAbsolutePath(), mask, found.toArray(new File[0]));
            }
        });
    }

    /**
     * Finds files of a storage.
     * @return the path in the storage of the file chosen with "Go to", or null
     */
    public static String findFiles(Component owner, final FileOperationsInterface baseDirectory, FileOperationsInterface[] selectedDirectories) {
        // The selected wrappers are turned into their grid file descriptions so the same Search
        // logic works on GridFileType; null stays null and means nothing was selected.
        GridFileType[] selected = null;
        if (selectedDirectories != null) {
            selected = new GridFileType[selectedDirectories.length];
            for (int i = 0; i < selected.length; i++) {
                selected[i] = selectedDirectories[i].getGridFileObject();
            }
        }
        // Fetched once so every listing during the scan goes through the same client.
        final StorageClient storageClient = baseDirectory.getStorageWrapper().getStorageClient();
        return find(owner, new Search<GridFileType>(new GridFileType[] {baseDirectory.getGridFileObject()}, selected) {
            GridFileType[] children(GridFileType dir) {
                try {
                    return storageClient.listDirectory(dir.getPath());
                } catch (Exception e) {
                    // a directory that cannot be listed is passed over
                    return null;
                }
            }
            boolean isDirectory(GridFileType f) {
                return f.getIsDirectory();
            }
            String path(GridFileType f) {
                return f.getPath();
            }
            long time(GridFileType f) {
                // Dates are compared as milliseconds since the epoch, the same unit as
                // File.lastModified.
                return f.getLastModified().getTimeInMillis();
            }
            FindResultsDialog results(Component owner, String mask, ArrayList<GridFileType> found) {
                return new FindResultsDialog(owner, baseDirectory.getStorageWrapper(), baseDirectory.getFullPath(), mask, found.toArray(new GridFileType[0]));
            }
        });
    }

    /**
     * Asks what to find, searches and shows the results, until the user goes to a file or
     * stops.
     */
    private static <T> String find(Component owner, Search<T> search) {
        while (true) {
            FindDialog findDialog = new FindDialog(owner);
            // The stored mask history is offered to the dialog; a false result ends the whole find
            // with null.
            if (!findDialog.showDialog(PropertiesLoader.fileProperties.getFindHistory().toArray(new String[0]), false)) {
                return null;
            }
            String mask = findDialog.getFindRequest();
            // The mask is recorded before the search runs, so it stays in the history even if
            // nothing is found.
            PropertiesLoader.fileProperties.addFindHistory(mask);
            search.start(Pattern.compile(convertStringToRegexp(mask)), findDialog.getFindOptions(), findDialog.getDateAfter(), findDialog.getDateBefore());
            // A false result from the progress dialog ends the find with null.
            if (!ScanningProgressDialog.showDialog(owner, search, FIND_VIEW, mask)) {
                return null;
            }
            // the results dialog needs at least one file
            if (search.found.isEmpty()) {
                JOptionPane.showMessageDialog(owner, MessageFormat.format(FIND_NOTHING_FOUND, mask), FIND_TITLE, JOptionPane.INFORMATION_MESSAGE);
                return null;
            }
            FindResultsDialog resultsDialog = search.results(owner, mask, search.found);
            int result = resultsDialog.showDialog();
            if (result == FindResultsDialog.RES_GOTO_FILE) {
                return resultsDialog.getSelectedPath();
            }
            // Only RES_NEW_FIND repeats the loop; any other result ends it with null.
            if (result != FindResultsDialog.RES_NEW_FIND) {
                return null;
            }
        }
    }

    /**
     * Search of files whose name matches a pattern, run under a ScanningProgressDialog.
     */
    private static abstract class Search<T> implements ChildRunnableScan {

        private ScanningProgressDialog dialog = null;
        private T[] baseDirectory;
        private T[] selectedDirectories;
        private T[] roots;
        private boolean recursive;
        private Pattern pattern;
        private Calendar dateAfter, dateBefore;
        /**
         * Filled by the scan and read by find once the progress dialog returns; start clears it
         * for each new search.
         */
        private ArrayList<T> found = new ArrayList<T>();

        Search(T[] baseDirectory, T[] selectedDirectories) {
            this.baseDirectory = baseDirectory;
            this.selectedDirectories = selectedDirectories;
        }

        abstract T[] children(T dir);

        abstract boolean isDirectory(T f);

        abstract String path(T f);

        abstract long time(T f);

        abstract FindResultsDialog results(Component owner, String mask, ArrayList<T> found);

        /**
         * Sets up a new search.
         * @param findOptions FIND_THIS_DIR, FIND_RECURSIVE or FIND_SELECTED (the base
         *  directory when none is selected)
         */
        void start(Pattern pattern, int findOptions, Calendar dateAfter, Calendar dateBefore) {
            this.pattern = pattern;
            this.dateAfter = dateAfter;
            this.dateBefore = dateBefore;
            // Only FIND_THIS_DIR stays in the top directories; FIND_RECURSIVE and FIND_SELECTED
            // both descend into subdirectories.
            recursive = findOptions != FindDialog.FIND_THIS_DIR;
            roots = baseDirectory;
            // FIND_SELECTED falls back to the base directory when the selection is null or empty.
            if (findOptions == FindDialog.FIND_SELECTED && selectedDirectories != null && selectedDirectories.length > 0) {
                roots = selectedDirectories;
            }
            found.clear();
        }

        public void setParentDialog(ScanningProgressDialog aDialog) {
            dialog = aDialog;
        }

        public void run() {
            try {
                for (T root : roots) {
                    search(root);
                }
            } finally {
                // The dialog is closed in finally, so it is closed even if a listing throws.
                dialog.closeDialog();
            }
        }

        private void search(T directory) {
            T[] children = children(directory);
            // Listing comes before the cancel check, and cancel is checked once per directory, so
            // a cancelled scan stops at the next directory it enters and keeps what it already
            // found.
            if (children == null || dialog.getCancelFlag()) return;
            dialog.setNewSecondTextLabel(path(directory));
            for (T child : children) {
                if (isDirectory(child)) {
                    // Directories are never results themselves, even when their names match.
                    if (recursive) search(child);
                } else if (pattern.matcher(Utils.getNameFromPath(path(child))).matches()
                        && (dateAfter == null || time(child) >= dateAfter.getTimeInMillis())
                        && (dateBefore == null || time(child) <= dateBefore.getTimeInMillis())) {
                    // The name from Utils.getNameFromPath must match the whole pattern, and both
                    // date bounds are inclusive; with dateAfter at 1000 ms, a file modified at
                    // exactly 1000 ms is kept.
                    found.add(child);
                }
            }
        }
    }
}
