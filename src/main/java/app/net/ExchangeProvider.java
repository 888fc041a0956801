/*
 * Declares access to an Address2 connection and a Connection route, plus generic dispatch.
 */
package app.net;

public interface ExchangeProvider {
   Address2 getConnection();

   Connection getRoute();

   Object dispatch(int msgId, Object... args);
}
