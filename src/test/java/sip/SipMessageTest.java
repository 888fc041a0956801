/*
 * Checks the fields SipMessage takes from a raw INVITE, and that the strict factory parser refuses
 * text without a request line. The sample has a compact From header ("f:") whose display name
 * differs from the one in P-Asserted-Identity, whose value continues on a folded second line. It
 * also has a Call-Info picture URL and X-Cid headers.
 */
package sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nist.com.cequint.javax.sip.message.MessageFactoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;

import sip.parse.lib.core.model.SipMessage;

/** An INVITE parses into the caller-ID fields the ECID module's SIP row push reads. */
@RunWith(RobolectricTestRunner.class)
public class SipMessageTest {
    /**
     * The caller name must come from P-Asserted-Identity, not from Bob in the From header. The
     * headers end at the blank line before the body.
     */
    private static final String INVITE = "INVITE sip:+15551230000@ims.example.net SIP/2.0\r\n"
            + "f: \"Bob\" <sip:+15559876543@ims.example.net>;tag=1\r\n"
            + "P-Asserted-Identity: \"ACME Plumbing\" <tel:+15559876543;verstat=TN-Validation-Passed>,\r\n"
            + " <sip:+15559876543@ims.example.net;user=phone>\r\n"
            + "Call-Info: <https://127.0.0.1/p/77.jpg>;purpose=icon\r\n"
            + "X-Cid-Row: 1A\r\nX-Cid-Flags: 03\r\nX-Cid-Prev-Serial: 0000001F\r\nX-Cid-First-Name: Jo\r\n\r\nv=0\r\n";

    @Test
    public void inviteParsesIntoCallerFields() {
        SipMessage m = new SipMessage(INVITE);
        assertEquals("ACME Plumbing", m.getCallerName());
        assertEquals("+15559876543", m.getTelno());
        assertEquals("TN-Validation-Passed", m.getVerstat());
        assertEquals("https://127.0.0.1/p/77.jpg", m.getPictureUrl());
        // The X-Cid-Row value 1A is read as hex, giving 26, and the flags 03 give 3.
        // X-Cid-Last-Name is absent, so the last name is null.
        assertEquals(26, m.getRowNum());
        assertEquals(3, m.getFlags());
        assertTrue(m.hasFlagsHeader());
        assertEquals("0000001F", m.getPreviousSerial());
        assertEquals("Jo", m.getFirstName());
        assertEquals(null, m.getLastName());
    }

    @Test
    public void strictParserRejectsWhatIsNoRequest() {
        try {
            // createRequest must throw ParseException. If it returns, fail() ends the test.
            new MessageFactoryImpl().createRequest("From: <sip:a@b>\r\n\r\n");
            fail();
        } catch (ParseException expected) {
            // no request line
        }
        // A message with no X-Cid-Row header reports row -1.
        assertEquals(-1, new SipMessage("INVITE sip:a@b SIP/2.0\r\nFrom: <tel:5551234>\r\n\r\n").getRowNum());
    }
}
