// Stand-in for the UNICORE 6 client library (see README): client security settings.
package de.fzj.unicore.uas.security;

import javax.security.auth.x500.X500Principal;

public interface IUASSecurityProperties {

    void setReceiver(X500Principal receiver);
}
