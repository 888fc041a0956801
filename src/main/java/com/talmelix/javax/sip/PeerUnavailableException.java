package com.talmelix.javax.sip;

/** Thrown when the SIP stack named by the factory's path name cannot be loaded. */
public class PeerUnavailableException extends Exception {
    public PeerUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
