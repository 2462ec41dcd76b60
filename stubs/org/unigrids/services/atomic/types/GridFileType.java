// Stand-in for the UNICORE 6 client library (see README): the description of a file in a storage.
package org.unigrids.services.atomic.types;

import java.util.Calendar;

public class GridFileType {

    private String path;
    private boolean isDirectory;
    private long size;
    /**
     * A new entry's last-modified time starts as the current time in this stub, unlike a real
     * XMLBeans object, whose getter gives null until the value is set.
     */
    private Calendar lastModified = Calendar.getInstance();
    private PermissionsType permissions;

    public static class Factory {
        public static GridFileType newInstance() {
            return new GridFileType();
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Calendar getLastModified() {
        return lastModified;
    }

    public void setLastModified(Calendar lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSetPermissions() {
        return permissions != null;
    }

    public PermissionsType getPermissions() {
        return permissions;
    }

    public void setPermissions(PermissionsType permissions) {
        this.permissions = permissions;
    }

    /** The entry as an XML fragment. */
    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<GridFile>");
        xml.append("<Path>").append(escape(path)).append("</Path>");
        xml.append("<IsDirectory>").append(isDirectory).append("</IsDirectory>");
        xml.append("<Size>").append(size).append("</Size>");
        xml.append("<LastModified>").append(String.format("%tFT%<tT", lastModified)).append("</LastModified>");
        if (permissions != null) {
            xml.append("<Permissions><Readable>").append(permissions.getReadable())
               .append("</Readable><Writable>").append(permissions.getWritable())
               .append("</Writable><Executable>").append(permissions.getExecutable())
               .append("</Executable></Permissions>");
        }
        return xml.append("</GridFile>").toString();
    }

    /** Escapes text for an XML element. */
    public static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
