// Stand-in for the UNICORE 6 client library (see README): client security settings. The local
// stand-in server needs no TLS, so the values are only held.
package de.fzj.unicore.uas.security;

import java.util.Properties;

import javax.security.auth.x500.X500Principal;

public class UASSecurityProperties extends Properties implements IUASSecurityProperties {

    private static final long serialVersionUID = 1L;

    private boolean signMessage, addTrustDelegation;
    private X500Principal receiver;

    public void setSignMessage(boolean signMessage) {
        this.signMessage = signMessage;
    }

    public void setAddTrustDelegation(boolean addTrustDelegation) {
        this.addTrustDelegation = addTrustDelegation;
    }

    public void setReceiver(X500Principal receiver) {
        this.receiver = receiver;
    }
}
