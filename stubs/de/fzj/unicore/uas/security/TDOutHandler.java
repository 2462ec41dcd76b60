// Stand-in for the UNICORE 6 client library (see README): named as a message handler only.
package de.fzj.unicore.uas.security;

public class TDOutHandler {
}
