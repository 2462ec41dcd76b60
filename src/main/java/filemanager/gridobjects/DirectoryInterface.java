package filemanager.gridobjects;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Interface for different implementation of supported GRID resources.
 * 
 */
public interface DirectoryInterface {
    /**
     * If it is a directory, than returns TRUE otherwise FALSE.
     * @return TRUE if directory.
     */
    boolean isDirectory();
    /**
     * Gets the status of the connection. Usually true for directory
     * and if there was any error than it indicates this...
     * @return FALSE if there is an error and the cause of the error
     * can be found in method getConnectionError().
     */
    boolean getHealthStatus();
    /**
     * Gets the resource type indicator.
     * @return the type name of the resource represented by the object.
     */
    String getResourceTypeName();
    /**
     * Simple name of the directory or the file (for local objects).
     * This is usually the same as the last element of the GRID
     * resource path.
     * @return simple name of the object without the slashes etc.
     */
    String getName();
    /**
     * Checks if permissions are available for the object.
     * @return false if not supported.
     */
    boolean isPermissions();
    /**
     * Checks if the object is readable.
     * @return false if not readable or not supported.
     */
    boolean isReadable();
    /**
     * Checks if the object is writable.
     * @return false if not writable or not supported.
     */
    boolean isWritable();
    /**
     * Checks if the object is executable.
     * @return false if not executable or not supported.
     */
    boolean isExecutable();

    /**
     * Returns the length of the file represented by the
     * object.
     *
     * @return The length, in bytes, of the file denoted by
     * this abstract pathname.
     */
    long getSize();
    /**
     * Returns the time that the file denoted by this abstract
     * pathname was last modified.
     * @return the time the file was last modified or null
     * if not supported, e.g. for directory.
     */
    Calendar getTime();
    /**
     * Should return the children of the resource (if available).
     * All children should have a filled information about the
     * parent.
     * @return the ArrayList of children resources.
     */
    ArrayList<DirectoryInterface> getChildList();
    /**
     * Gets the parent element of the resource, used e.g. for
     * construction of the full name (path) or to get some info
     * from the parent.
     */
    DirectoryInterface getParentObj();
    /**
     * Whether file operations may be run on this object. AbstractDirectory answers false, so a
     * subclass must override this to enable them.
     */
    boolean getFileOperationsEnabled();

    /**
     * Frame that owns the dialogs this object opens, such as the one from showPropertiesDialog.
     * AbstractDirectory returns the frame passed to its constructor unchanged, so this can be null
     * when none was given.
     */
    Frame getOwnerFrame();

    /**
     * Implementation of this method should open a properties
     * dialog of the current resource with some detailed information
     * about the resource.
     */
    void showPropertiesDialog();
    
}
