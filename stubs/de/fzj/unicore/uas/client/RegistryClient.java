// Stand-in for the UNICORE 6 client library (see README): a registry of stand-in sites. The
// registry is a local folder, and each of its sub-folders is a site.
package de.fzj.unicore.uas.client;

import de.fzj.unicore.uas.security.IUASSecurityProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.unigrids.services.atomic.types.GridFileType;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class RegistryClient {

    private final String url;
    private final EndpointReferenceType epr;

    public RegistryClient(String url, EndpointReferenceType epr, IUASSecurityProperties sec) {
        this.url = url;
        this.epr = epr;
    }

    public EndpointReferenceType getEPR() {
        return epr;
    }

    /** The target system factories of the registered sites. */
    public List<EndpointReferenceType> listTargetSystemFactories() throws Exception {
        List<EndpointReferenceType> result = new ArrayList<EndpointReferenceType>();
        for (File site : StorageClient.folders(StorageClient.folderOf(url))) {
            result.add(StorageClient.eprOf(site, null, site.getName()));
        }
        return result;
    }

    public String getResourcePropertyDocument() throws Exception {
        StringBuilder xml = new StringBuilder("<RegistryProperties>");
        xml.append("<Address>").append(GridFileType.escape(epr.getAddress().getStringValue())).append("</Address>");
        for (EndpointReferenceType site : listTargetSystemFactories()) {
            xml.append("<Site>").append(GridFileType.escape(site.getAddress().getStringValue())).append("</Site>");
        }
        return xml.append("</RegistryProperties>").toString();
    }
}
