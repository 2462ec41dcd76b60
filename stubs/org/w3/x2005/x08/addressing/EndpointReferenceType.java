// Stand-in for the UNICORE 6 client library (see README): an endpoint reference, an address
// plus the identity of the server that serves it.
package org.w3.x2005.x08.addressing;

public class EndpointReferenceType {

    private AttributedURIType address;
    private String serverIdentity;

    public static class Factory {
        public static EndpointReferenceType newInstance() {
            return new EndpointReferenceType();
        }
    }

    public AttributedURIType addNewAddress() {
        address = new AttributedURIType();
        return address;
    }

    public AttributedURIType getAddress() {
        return address;
    }

    /** X.500 name of the server, or null when the reference carries none. */
    public String getServerIdentity() {
        return serverIdentity;
    }

    public void setServerIdentity(String serverIdentity) {
        this.serverIdentity = serverIdentity;
    }

    @Override
    public String toString() {
        return "<EndpointReference address=\"" + address + "\"/>";
    }
}
