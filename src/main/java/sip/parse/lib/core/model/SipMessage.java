package sip.parse.lib.core.model;

import app.sip.SipUri;
import app.sip.TelUri;

import com.talmelix.javax.sip.address.Address;
import com.talmelix.javax.sip.address.URI;
import com.talmelix.javax.sip.header.Header;

import gov.nist.com.cequint.javax.sip.address.AddressFactoryImpl;
import gov.nist.com.cequint.javax.sip.header.CallInfo;
import gov.nist.com.cequint.javax.sip.header.SIPHeader;
import gov.nist.com.cequint.javax.sip.header.ims.PAssertedIdentity;
import gov.nist.com.cequint.javax.sip.message.MessageFactoryImpl;
import gov.nist.com.cequint.javax.sip.message.SIPRequest;

import java.text.ParseException;
import java.util.Iterator;

/**
 * The caller-ID data an incoming INVITE carries. The caller's number, name and verification
 * status come from P-Asserted-Identity (else From), the picture URL from a Call-Info header with
 * purpose=icon, and the cache-row data from the X-Cid-* headers: X-Cid-Row (hex row number),
 * X-Cid-Flags (hex byte), X-Cid-Prev-Serial and X-Cid-Next-Serial (hex), X-Cid-First-Name,
 * X-Cid-Last-Name, X-Cid-Business-Name, X-Cid-Pic-Id, X-Cid-Extras (reputation, JSON)
 * and X-Cid-Branding.
 */
public class SipMessage {
    private final SIPRequest request;
    private final Address caller;

    /** Reads the message leniently: what can't be parsed is left out. */
    public SipMessage(String text) {
        MessageFactoryImpl factory = new MessageFactoryImpl();
        factory.setStrict(false);
        try {
            request = factory.createRequest(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        Address found = null;
        for (Iterator<?> it = request.getHeaders("P-Asserted-Identity"); found == null && it.hasNext(); ) {
            Object h = it.next();
            if (h instanceof PAssertedIdentity) found = ((PAssertedIdentity) h).getAddress();
        }
        if (found == null) found = parseAddress(value("From"));
        caller = found;
    }

    private static Address parseAddress(String text) {
        try {
            return text == null ? null : new AddressFactoryImpl().createAddress(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private String value(String name) {
        Header h = request.getHeader(name);
        if (!(h instanceof SIPHeader)) return null;
        String v = ((SIPHeader) h).getValue();
        return v.isEmpty() ? null : v;
    }

    private int hex(String name, int absent) {
        String v = value(name);
        try {
            return v == null ? absent : Integer.parseInt(v, 16);
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    public String getCallerName() {
        return caller == null ? null : caller.getDisplayName();
    }

    /** The caller's number: the tel: number, or the user part of a sip: URI. */
    public String getTelno() {
        URI uri = caller == null ? null : caller.getURI();
        if (uri instanceof TelUri) return ((TelUri) uri).getPhoneNumber();
        if (uri instanceof SipUri) return ((SipUri) uri).getUser();
        return null;
    }

    /** The verification status (verstat parameter) of the caller's URI. */
    public String getVerstat() {
        URI uri = caller == null ? null : caller.getURI();
        if (uri instanceof TelUri) return ((TelUri) uri).getParameter("verstat");
        if (uri instanceof SipUri) return ((SipUri) uri).getParameter("verstat");
        return null;
    }

    public String getPictureUrl() {
        for (Iterator<?> it = request.getHeaders("Call-Info"); it.hasNext(); ) {
            Object h = it.next();
            if (h instanceof CallInfo && "icon".equalsIgnoreCase(((CallInfo) h).getParameter("purpose")))
                return String.valueOf(((CallInfo) h).getInfo());
        }
        return null;
    }

    /** The cache row the message fills, or -1 when it names none. */
    public int getRowNum() {
        return hex("X-Cid-Row", -1);
    }

    public boolean hasFlagsHeader() {
        return value("X-Cid-Flags") != null;
    }

    public byte getFlags() {
        return (byte) hex("X-Cid-Flags", 0);
    }

    public String getPreviousSerial() {
        return value("X-Cid-Prev-Serial");
    }

    public String getNextSerial() {
        return value("X-Cid-Next-Serial");
    }

    public String getFirstName() {
        return value("X-Cid-First-Name");
    }

    public String getLastName() {
        return value("X-Cid-Last-Name");
    }

    public String getBusinessName() {
        return value("X-Cid-Business-Name");
    }

    public String getPictureId() {
        return value("X-Cid-Pic-Id");
    }

    /** The reputation data of the caller. */
    public String getExtras() {
        return value("X-Cid-Extras");
    }

    public String getBranding() {
        return value("X-Cid-Branding");
    }
}
