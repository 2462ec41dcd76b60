// Stand-in for the UNICORE 6 client library (see README): the file transfer protocols.
package org.unigrids.services.atomic.types;

public interface ProtocolType {

    final class Enum {
        private final String name;

        private Enum(String name) {
            this.name = name;
        }

        /** The constant of that exact name, or null. */
        public static Enum forString(String s) {
            for (Enum e : new Enum[]{RBYTEIO, SBYTEIO, BFT, UDT}) {
                if (e.name.equals(s)) return e;
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    Enum RBYTEIO = new Enum("RBYTEIO");
    Enum SBYTEIO = new Enum("SBYTEIO");
    Enum BFT = new Enum("BFT");
    Enum UDT = new Enum("UDT");
}
