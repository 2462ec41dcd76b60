// Stand-in for the UNICORE 6 client library (see README). The stand-in server is a local folder:
// a storage serves the files under its folder, and its address is that folder's file: URI.
package de.fzj.unicore.uas.client;

import de.fzj.unicore.uas.security.IUASSecurityProperties;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.unigrids.services.atomic.types.GridFileType;
import org.unigrids.services.atomic.types.GridFileType.Factory;
import org.unigrids.services.atomic.types.PermissionsType;
import org.unigrids.services.atomic.types.ProtocolType;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class StorageClient {

    private static final ProtocolType.Enum[] PROTOCOLS = {
        ProtocolType.RBYTEIO, ProtocolType.SBYTEIO, ProtocolType.BFT, ProtocolType.UDT};

    private final EndpointReferenceType epr;
    private final File root;

    /**
     * The security settings are ignored by this stub, whereas the UNICORE client uses them to
     * secure each call to the remote storage service.
     */
    public StorageClient(EndpointReferenceType epr, IUASSecurityProperties sec) throws Exception {
        this.epr = epr;
        root = folderOf(epr.getAddress().getStringValue());
    }

    public EndpointReferenceType getEPR() {
        return epr;
    }

    public String getStorageName() {
        return root.getName();
    }

    public long getAvailableSpace() {
        return root.getUsableSpace();
    }

    /**
     * Builds a short XML summary from the local folder, unlike the UNICORE client, which fetches
     * the resource property document from the service itself.
     */
    public String getResourcePropertyDocument() throws Exception {
        checkRoot();
        StringBuilder xml = new StringBuilder("<StorageProperties>");
        xml.append("<Name>").append(GridFileType.escape(getStorageName())).append("</Name>");
        xml.append("<Address>").append(GridFileType.escape(epr.getAddress().getStringValue())).append("</Address>");
        xml.append("<FreeSpace>").append(getAvailableSpace()).append("</FreeSpace>");
        for (ProtocolType.Enum p : PROTOCOLS) {
            xml.append("<Protocol>").append(p).append("</Protocol>");
        }
        return xml.append("</StorageProperties>").toString();
    }

    /**
     * A fixed list in this stub, whereas the UNICORE client asks the storage service which
     * protocols it offers.
     */
    public ProtocolType.Enum[] getSupportedProtocols() throws Exception {
        return PROTOCOLS.clone();
    }

    public GridFileType listProperties(String path) throws BaseFault, FileNotFoundException {
        File f = file(path);
        if (!f.exists()) throw new FileNotFoundException("File " + path + " not found");
        return describe(f);
    }

    public GridFileType[] listDirectory(String path) throws BaseFault {
        try {
            File[] children = file(path).listFiles();
            if (children == null) throw new BaseFault("Directory " + path + " cannot be listed");
            Arrays.sort(children);
            GridFileType[] result = new GridFileType[children.length];
            for (int i = 0; i < children.length; i++) {
                result[i] = describe(children[i]);
            }
            return result;
        } catch (BaseFault e) {
            throw e;
        } catch (Exception e) {
            throw new BaseFault("Directory " + path + " cannot be listed: " + e.getMessage(), e);
        }
    }

    public void createDirectory(String path) throws BaseFault {
        File f = file(path);
        if (!f.mkdirs() && !f.isDirectory()) throw new BaseFault("Directory " + path + " cannot be created");
    }

    public void delete(String path) throws BaseFault {
        File f = file(path);
        if (f.equals(root)) throw new BaseFault("The storage root cannot be deleted");
        if (!f.exists()) throw new BaseFault("File " + path + " not found");
        if (!deleteAll(f)) throw new BaseFault("File " + path + " cannot be deleted");
    }

    public void rename(String from, String to) throws BaseFault, FileNotFoundException {
        File src = file(from);
        if (!src.exists()) throw new FileNotFoundException("File " + from + " not found");
        try {
            Files.move(src.toPath(), file(to).toPath());
        } catch (IOException e) {
            throw new BaseFault("File " + from + " cannot be renamed to " + to + ": " + e, e);
        }
    }

    public void changePermissions(String path, boolean r, boolean w, boolean x) throws Exception {
        File f = file(path);
        if (!f.exists()) throw new FileNotFoundException("File " + path + " not found");
        Set<PosixFilePermission> perms = Files.getPosixFilePermissions(f.toPath());
        setFlag(perms, PosixFilePermission.OWNER_READ, r);
        setFlag(perms, PosixFilePermission.OWNER_WRITE, w);
        setFlag(perms, PosixFilePermission.OWNER_EXECUTE, x);
        Files.setPosixFilePermissions(f.toPath(), perms);
    }

    public void copy(String source, String target) throws Exception {
        File src = file(source);
        if (!src.isFile()) throw new FileNotFoundException("File " + source + " not found");
        Files.copy(src.toPath(), file(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public FileTransferClient getExport(String path, ProtocolType.Enum... protocols) throws Exception {
        File f = file(path);
        if (!f.isFile()) throw new FileNotFoundException("File " + path + " not found");
        return transferClient(f, protocols);
    }

    public RByteIOClient getExport(String path) throws IOException {
        File f;
        try {
            f = file(path);
        } catch (BaseFault e) {
            throw new IOException(e.getMessage(), e);
        }
        if (!f.isFile()) throw new FileNotFoundException("File " + path + " not found");
        return new RByteIOClient(f);
    }

    public FileTransferClient getImport(String path, ProtocolType.Enum... protocols) throws Exception {
        return transferClient(file(path), protocols);
    }

    /** This storage pulls the file named by sourceURI, "PROTOCOL:address#/path", into localPath. */
    public TransferControllerClient fetchFile(String sourceURI, String localPath) throws Exception {
        // Copies between two local files inside this process, whereas the UNICORE client asks the
        // storage service to start the transfer on the server side.
        return new TransferControllerClient(fileOfURI(sourceURI), file(localPath), epr);
    }

    /** This storage pushes its localPath to targetURI, "PROTOCOL:address#/path". */
    public TransferControllerClient sendFile(String localPath, String targetURI) throws Exception {
        return new TransferControllerClient(file(localPath), fileOfURI(targetURI), epr);
    }

    private FileTransferClient transferClient(File f, ProtocolType.Enum[] protocols) throws Exception {
        ProtocolType.Enum protocol = ProtocolType.RBYTEIO;
        if (protocols != null && protocols.length > 0) {
            protocol = null;
            for (ProtocolType.Enum p : protocols) {
                if (Arrays.asList(PROTOCOLS).contains(p)) {
                    protocol = p;
                    break;
                }
            }
            if (protocol == null) throw new BaseFault("None of the protocols " + Arrays.toString(protocols) + " is supported");
        }
        if (protocol == ProtocolType.RBYTEIO || protocol == ProtocolType.SBYTEIO) return new RByteIOClient(f);
        return new FileTransferClient.Monitored(f);
    }

    private File fileOfURI(String uri) throws Exception {
        int colon = uri.indexOf(':');
        int hash = uri.indexOf('#');
        if (colon < 0 || hash < colon) throw new BaseFault("Invalid transfer address " + uri);
        EndpointReferenceType other = EndpointReferenceType.Factory.newInstance();
        other.addNewAddress().setStringValue(uri.substring(colon + 1, hash));
        return new StorageClient(other, null).file(uri.substring(hash + 1).replace("%20", " "));
    }

    private void checkRoot() throws BaseFault {
        if (!root.isDirectory()) throw new BaseFault("Storage " + epr.getAddress().getStringValue() + " is not available");
    }

    /** The real file of a path from the storage root; ".." may not leave the storage. */
    File file(String path) throws BaseFault {
        checkRoot();
        File f = root;
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.equals("..")) throw new BaseFault("Invalid path " + path);
            if (part.length() > 0 && !part.equals(".")) f = new File(f, part);
        }
        return f;
    }

    private GridFileType describe(File f) {
        GridFileType gft = Factory.newInstance();
        String path = f.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
        gft.setPath(path.length() == 0 ? "/" : path);
        gft.setIsDirectory(f.isDirectory());
        gft.setSize(f.isDirectory() ? 0 : f.length());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(f.lastModified());
        gft.setLastModified(time);
        try {
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(f.toPath());
            gft.setPermissions(new PermissionsType(perms.contains(PosixFilePermission.OWNER_READ),
                    perms.contains(PosixFilePermission.OWNER_WRITE), perms.contains(PosixFilePermission.OWNER_EXECUTE)));
        } catch (Exception e) {
            gft.setPermissions(new PermissionsType(f.canRead(), f.canWrite(), f.canExecute()));
        }
        return gft;
    }

    private static void setFlag(Set<PosixFilePermission> perms, PosixFilePermission flag, boolean on) {
        if (on) perms.add(flag);
        else perms.remove(flag);
    }

    private static boolean deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) deleteAll(child);
        }
        return f.delete();
    }

    /** The folder of a stand-in service address: a file: URI, with an optional "?query". */
    static File folderOf(String address) throws BaseFault {
        try {
            int query = address.indexOf('?');
            return new File(new URI(query < 0 ? address : address.substring(0, query)));
        } catch (Exception e) {
            throw new BaseFault("Cannot reach " + address + ": " + e.getMessage(), e);
        }
    }

    /** A reference to the service at the folder dir, served by the server of the given name. */
    static EndpointReferenceType eprOf(File dir, String query, String serverName) {
        EndpointReferenceType ref = EndpointReferenceType.Factory.newInstance();
        ref.addNewAddress().setStringValue(dir.toURI() + (query == null ? "" : "?" + query));
        ref.setServerIdentity("CN=" + serverName);
        return ref;
    }

    /** The sub-folders of dir, by name; a link to a missing folder stands for one that cannot be reached. */
    static List<File> folders(File dir) throws BaseFault {
        File[] children = dir.listFiles();
        if (children == null) throw new BaseFault("Cannot reach " + dir.toURI());
        Arrays.sort(children);
        List<File> result = new ArrayList<File>();
        for (File child : children) {
            if (child.isDirectory() || Files.isSymbolicLink(child.toPath())) result.add(child);
        }
        return result;
    }
}
