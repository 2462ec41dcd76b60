// Stand-in for the UNICORE 6 client library (see README): the summary state of a transfer.
package org.unigrids.x2006.x04.services.fts;

public interface SummaryType {

    final class Enum {
        private final String name;

        private Enum(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    Enum RUNNING = new Enum("RUNNING");
    Enum DONE = new Enum("DONE");
    Enum FAILED = new Enum("FAILED");
}
