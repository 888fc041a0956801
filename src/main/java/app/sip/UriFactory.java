/*
 * Declares creation of a SIP URI from a string, which can throw ParseException.
 */
package app.sip;

import com.talmelix.javax.sip.address.URI;

import java.text.ParseException;

public interface UriFactory {
    URI createURI(String uri) throws ParseException;

    Object dispatch(int code, Object... args) throws ParseException;
}
