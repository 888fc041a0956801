/*
 * Adapts a RealConnection to the Connection interface by forwarding each call to the wrapped
 * delegate, keeping no state of its own.
 */
package app.net

import app.util.Timeout
import http.call.Endpoint
import http.call.RequestInfo

class ConnectionDelegate(
  val delegate: RealConnection,
): Connection {
  override fun accepts(address: Address2?): Boolean = delegate.accepts(address)
  override fun isHealthy(): Boolean = delegate.isHealthy()
  override fun getTimeout(): Timeout = delegate.getTimeout()
  /**
   * Forwards to the delegate's createState, since the delegate's method here is not named
   * getState.
   */
  override fun getState(): Connection.State = delegate.createState()
  override fun supportsRoute(requestInfo: RequestInfo): Boolean = delegate.supportsRoute(requestInfo)
  override fun getAddress(): Endpoint = delegate.getAddress()
}
