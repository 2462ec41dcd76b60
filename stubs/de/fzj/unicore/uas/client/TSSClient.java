// Stand-in for the UNICORE 6 client library (see README): a target system of a stand-in site.
// The site is a local folder, and each of its sub-folders is a storage.
package de.fzj.unicore.uas.client;

import de.fzj.unicore.uas.security.IUASSecurityProperties;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.unigrids.services.atomic.types.GridFileType;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class TSSClient {

    private final String url;
    private final EndpointReferenceType epr;
    private final File site;

    public TSSClient(String url, EndpointReferenceType epr, IUASSecurityProperties sec) throws Exception {
        this.url = url;
        this.epr = epr;
        site = StorageClient.folderOf(url);
    }

    public EndpointReferenceType getEPR() {
        return epr;
    }

    /** Fails when the target system no longer exists. */
    public Calendar getCurrentTime() throws Exception {
        Calendar termination = TSFClient.terminationTime(url);
        if (termination == null || termination.before(Calendar.getInstance())) {
            throw new BaseFault("Target system " + url + " does not exist");
        }
        if (!site.isDirectory()) throw new BaseFault("Site " + site.getName() + " is not available");
        return Calendar.getInstance();
    }

    public String getTargetSystemName() {
        return site.getName();
    }

    /** The storages of the site, or an empty list when it cannot be reached. */
    public List<EndpointReferenceType> getStorages() {
        List<EndpointReferenceType> storages = new ArrayList<EndpointReferenceType>();
        try {
            for (File dir : StorageClient.folders(site)) {
                storages.add(StorageClient.eprOf(dir, null, site.getName()));
            }
        } catch (Exception e) {
            storages.clear();
        }
        return storages;
    }

    public String getResourcePropertyDocument() throws Exception {
        getCurrentTime();
        StringBuilder xml = new StringBuilder("<TargetSystemProperties>");
        xml.append("<Name>").append(GridFileType.escape(getTargetSystemName())).append("</Name>");
        xml.append("<Address>").append(GridFileType.escape(url)).append("</Address>");
        xml.append("<TerminationTime>").append(String.format("%tFT%<tT", TSFClient.terminationTime(url))).append("</TerminationTime>");
        for (File dir : StorageClient.folders(site)) {
            xml.append("<Storage>").append(GridFileType.escape(dir.getName())).append("</Storage>");
        }
        return xml.append("</TargetSystemProperties>").toString();
    }
}
