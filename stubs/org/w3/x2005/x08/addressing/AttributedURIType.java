// Stand-in for the UNICORE 6 client library (see README): the address part of an endpoint reference.
package org.w3.x2005.x08.addressing;

public class AttributedURIType {

    private String value;

    public String getStringValue() {
        return value;
    }

    public void setStringValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
