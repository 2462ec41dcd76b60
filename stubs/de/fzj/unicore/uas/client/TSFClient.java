// Stand-in for the UNICORE 6 client library (see README): the target system factory of a
// stand-in site (a local folder). The target systems it makes live in this process.
package de.fzj.unicore.uas.client;

import de.fzj.unicore.uas.security.IUASSecurityProperties;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class TSFClient {

    /** Address of every target system made so far, with its termination time. */
    private static final Map<String, Calendar> targetSystems = new LinkedHashMap<String, Calendar>();

    private final EndpointReferenceType epr;
    private final File site;
    private final IUASSecurityProperties sec;

    public TSFClient(String url, EndpointReferenceType epr, IUASSecurityProperties sec) throws Exception {
        this.epr = epr;
        this.sec = sec;
        site = StorageClient.folderOf(url);
    }

    public EndpointReferenceType getEPR() {
        return epr;
    }

    /** Makes a target system that lives until the given time. */
    public TSSClient createTSS(Calendar initialTerminationTime) throws Exception {
        if (!site.isDirectory()) throw new BaseFault("Site " + site.getName() + " is not available");
        EndpointReferenceType tss;
        synchronized (targetSystems) {
            tss = StorageClient.eprOf(site, "tss=" + (targetSystems.size() + 1), site.getName());
            targetSystems.put(tss.getAddress().getStringValue(), initialTerminationTime);
        }
        return new TSSClient(tss.getAddress().getStringValue(), tss, sec);
    }

    /** The target systems this factory made that are still alive. */
    public List<EndpointReferenceType> getTargetSystems() {
        List<EndpointReferenceType> result = new ArrayList<EndpointReferenceType>();
        String prefix = site.toURI() + "?tss=";
        synchronized (targetSystems) {
            for (Map.Entry<String, Calendar> tss : targetSystems.entrySet()) {
                if (tss.getKey().startsWith(prefix) && tss.getValue().after(Calendar.getInstance())) {
                    EndpointReferenceType ref = EndpointReferenceType.Factory.newInstance();
                    ref.addNewAddress().setStringValue(tss.getKey());
                    ref.setServerIdentity("CN=" + site.getName());
                    result.add(ref);
                }
            }
        }
        return result;
    }

    static Calendar terminationTime(String tssAddress) {
        synchronized (targetSystems) {
            return targetSystems.get(tssAddress);
        }
    }
}
