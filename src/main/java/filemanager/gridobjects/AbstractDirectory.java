package filemanager.gridobjects;

import filemanager.properties.PropertiesLoader;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base for directory-like grid nodes. Its defaults describe a directory with no size, time or
 * permission data and with file operations switched off. Health stays false until a subclass calls
 * setHealthStatus.
 */
public abstract class AbstractDirectory implements DirectoryInterface{

    public final static char GRIDseparatorChar = '/';
    public final static String GRIDseparator = new String(new char[]{GRIDseparatorChar});
    
    private DirectoryInterface parentObj = null;
    private String name, resourceTypeName, connectionErrorMessage = null;
    private boolean healthStatus = false;
    private Frame ownerFrame = null;
    
    /**
     * Constructor which should be called by the derived classes.
     * Sets all default parameters.
     * 
     * @param parent reference to its parent object or null for 
     *  the highest level of directory nodes (but a service element)
     * @param resourceName type of the resource represented by the
     *  object.
     * @param name default name of the object.
     * @param parentFrame frame owning the dialogs of this object.
     */
    public AbstractDirectory(DirectoryInterface parent, String resourceName, String name, Frame parentFrame){
        parentObj = parent;
        this.resourceTypeName = resourceName;
        this.name = name;
        this.ownerFrame = parentFrame;
    }
    
    /**
     * Trims the path, turns the platform separator into '/', and collapses runs of slashes. On
     * Windows, " a\b//c " becomes "a/b/c". Leading and trailing single slashes are kept. A null
     * path throws NullPointerException.
     */
    public static String normalizeRemotePath(String path){
        String tmpStr = path.trim();
        if(File.separatorChar != '/'){
            tmpStr = tmpStr.replace(File.separatorChar, '/');
        }
        String doubleSlashes = GRIDseparator + GRIDseparator;
        // The loop is required because one replace pass leaves slashes behind. For example, "///"
        // becomes "//" after one pass and "/" after two.
        while (tmpStr.contains(doubleSlashes)) {
            tmpStr = tmpStr.replace(doubleSlashes, GRIDseparator);
        }
        return tmpStr;
    }

    public abstract ArrayList<DirectoryInterface> getChildList();

    @Override
    public boolean getHealthStatus() {
        return healthStatus;
    }
    /**
     * Gets the connection error message for failed method
     * getHealthStatus(). 
     * 
     * @return null if no error , otherwise you get message
     */
    public String getConnectionError(){
        return connectionErrorMessage;
    }
    /**
     * Sets the status of the directory (true-enabled for changing directory).
     * If the status is false, the given error message is stored,
     * otherwise the error message is cleared.
     * @param isHealthy override health status
     * @param otherErrorMessage optional error message, if some exception was caught.
     */
    protected void setHealthStatus(boolean isHealthy, String otherErrorMessage) {
        healthStatus = isHealthy;
        // An unhealthy status keeps the given message, which may be null. A healthy status always
        // clears it, so getConnectionError then returns null.
        if(!healthStatus){
            connectionErrorMessage = otherErrorMessage;
        }else{
            connectionErrorMessage = null;
        }
    }
    @Override
    public String getResourceTypeName() {
        return resourceTypeName;
    }
    protected void setResourceTypeName(String resourceName) {
        this.resourceTypeName = resourceName;
    }
    @Override
    public String getName() {
        return name;
    }
    
    protected void setName(String name){
        this.name = name;
    }

    @Override
    public DirectoryInterface getParentObj() {
        return parentObj;
    }

    @Override
    public long getSize() {
        // -1 means the size is unknown, as it is for directories.
        return -1;
    }

    @Override
    public Calendar getTime() {
        return null;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public boolean isPermissions() {
        return false;
    }

    @Override
    public boolean isReadable() {
        return false;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public boolean isExecutable() {
        return false;
    }
    @Override
    public boolean getFileOperationsEnabled() {
        return false;
    }
    @Override
    public Frame getOwnerFrame(){
        return ownerFrame;
    }

    /**
     * @param e
     * @return string of all messages in the stack trace.
     */
    protected String getStackMessages(Throwable e){
        StringBuilder errorMessage = new StringBuilder(512);
        errorMessage.append(e.getMessage());
        Throwable tmpErr = e;
        String tmpStrMessage = e.getMessage();
        // The self-reference check stops a cause that points to itself from looping forever.
        while(tmpErr!=null && tmpErr.getCause()!=null && tmpErr.getCause()!=tmpErr){
            tmpErr = tmpErr.getCause();
            String tmpStr = tmpErr.getMessage();
            // A cause message is skipped when it is null or equal to the message just before it,
            // which happens when a wrapper repeats its cause's text.
            if(tmpStr!=null && !tmpStr.equals(tmpStrMessage)){
                errorMessage.append('\n').append("Cause: ").append(tmpStr);
            }
            tmpStrMessage = tmpStr;
        }
        return errorMessage.toString();
    }
    protected static String loadString(String key){
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return PropertiesLoader.localeProperties.getBundle().getString(key);
    }
    
}
