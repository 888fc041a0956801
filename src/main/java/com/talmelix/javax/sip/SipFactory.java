package com.talmelix.javax.sip;

/**
 * Entry point to a SIP stack: the stack's classes live under the path name
 * (for example "gov.nist.com.cequint") and are loaded by name.
 */
public class SipFactory {
    private static SipFactory instance;
    private String pathName = "gov.nist.com.cequint";

    private SipFactory() {
    }

    public static synchronized SipFactory getInstance() {
        if (instance == null) instance = new SipFactory();
        return instance;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /** Creates the stack's message factory, {@code <pathName>.javax.sip.message.MessageFactoryImpl}. */
    public Object createMessageFactory() throws PeerUnavailableException {
        String name = pathName + ".javax.sip.message.MessageFactoryImpl";
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new PeerUnavailableException("The peer SIP stack " + name + " could not be instantiated", e);
        }
    }
}
