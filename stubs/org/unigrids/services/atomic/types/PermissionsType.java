// Stand-in for the UNICORE 6 client library (see README): read/write/execute flags of a file.
package org.unigrids.services.atomic.types;

public class PermissionsType {

    private final boolean readable, writable, executable;

    public PermissionsType(boolean readable, boolean writable, boolean executable) {
        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
    }

    public boolean getReadable() {
        return readable;
    }

    public boolean getWritable() {
        return writable;
    }

    public boolean getExecutable() {
        return executable;
    }
}
