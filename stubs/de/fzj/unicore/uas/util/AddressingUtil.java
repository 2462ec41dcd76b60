// Stand-in for the UNICORE 6 client library (see README).
package de.fzj.unicore.uas.util;

import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class AddressingUtil {

    /** The X.500 name of the server carried in the reference, or null. */
    public static String extractServerIDFromEPR(EndpointReferenceType epr) {
        return epr == null ? null : epr.getServerIdentity();
    }
}
