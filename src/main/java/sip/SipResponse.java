/*
 * Adds a status code getter and a reason phrase setter to SipMessage, and redeclares dispatch.
 */
package sip;

public interface SipResponse extends SipMessage {
    public void setReasonPhrase(String reasonPhrase);

    public int getStatusCode();

    @Override
    public Object dispatch(int opcode, Object... args);
}
