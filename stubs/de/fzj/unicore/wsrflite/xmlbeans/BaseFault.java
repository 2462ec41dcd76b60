// Stand-in for the UNICORE 6 client library (see README): a fault reported by a grid service.
package de.fzj.unicore.wsrflite.xmlbeans;

public class BaseFault extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseFault(String message) {
        super(message);
    }

    public BaseFault(String message, Throwable cause) {
        super(message, cause);
    }
}
