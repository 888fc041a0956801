/*
 * Declares a network hop's host, port and transport, plus code-based dispatch.
 */
package app.sip;

public interface NextHop {
    String getHost();

    int getPort();

    String getTransport();

    @Override
    String toString();

    Object dispatch(int code, Object... args);
}
