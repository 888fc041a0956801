/*
 * Android platform variant that picks TLS protocol handling from a list of providers, so each
 * socket call goes to the first provider that supports that socket. On API 30 and above, close
 * guards are created and checked through the platform CloseGuard; below that, the superclass
 * handles them. Cleartext permission per host comes from NetworkSecurityPolicy. Before building a
 * trust filter or returning the SSLContext, a slow call is reported to StrictMode. Instances are
 * created only when c_2.f() reported support, and the Context is stored only after attach is
 * called.
 */
package okhttp3.internal.platform

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.security.NetworkSecurityPolicy
import android.util.CloseGuard
import app.context2.ContextProvider
import appcontext.GuardFactory
import codec.BaseSeed
import app.loader2.CharTransform
import codec.KeySeed
import app.loader2.StringCharReader
import codec.StringDecoder
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import app.reflect.ClassSetBase
import reflect.ConnectionMode
import reflect.ErrorTask
import reflect.FailureTask
import reflect.HeaderEntry
import reflect.TrustManagerBuilder
import app.security.CertificateFilter

class a_2 : c_2(),
  ContextProvider {
  /**
   * Providers are filtered once at construction, and list order decides which provider wins when
   * several support the same socket.
   */
  private val providers = listOf(
    ConnectionMode.create(),
    HeaderEntry(ClassSetBase.factory()),
    HeaderEntry(FailureTask.factory()),
    HeaderEntry(ErrorTask.factory()),
  ).filter { it.isAvailable() }

  private var context: Context? = null

  override fun attach(context: Context?) {
    this.context = context
  }

  override fun getContext(): Context? = context

  override fun g(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    // When no provider supports the socket, no protocols are configured and nothing is reported.
    providers.firstOrNull { it.isSupported(sslSocket) }?.configureProtocols(sslSocket, hostname, protocols)
  }

  override fun j(sslSocket: SSLSocket): String? {
    // Returns null both when no provider matches and when the matching provider selects no
    // protocol.
    return providers.firstOrNull { it.isSupported(sslSocket) }?.getSelectedProtocol(sslSocket)
  }

  override fun k(closer: String): Any? {
    return if (Build.VERSION.SDK_INT >= 30) {
      // Android 11, R+
      GuardFactory.create().apply { open(closer) }
    } else {
      super.k(closer)
    }
  }

  override fun n(
    message: String,
    stackTrace: Any?,
  ) {
    // The stackTrace argument is cast to CloseGuard, so on API 30 and above it must be the object
    // k returned.
    if (Build.VERSION.SDK_INT >= 30) {
      // Android 11, R+
      (stackTrace as CloseGuard).warnIfOpen()
    } else {
      super.n(message, stackTrace)
    }
  }

  /**
   * Uses the superclass result whenever TrustManagerBuilder returns null for this trust manager.
   */
  override fun e(trustManager: X509TrustManager): i9.c_2 = TrustManagerBuilder.build(
    trustManager,
  ) ?: super.e(trustManager)

  override fun f(trustManager: X509TrustManager): CertificateFilter {
    StrictMode.noteSlowCall(StringDecoder.decode("", (KeySeed.value() xor 0xfffffa0c.toInt()).toShort()))
    return super.f(trustManager)
  }

  override fun l(hostname: String): Boolean = NetworkSecurityPolicy.getInstance()
      .isCleartextTrafficPermitted(hostname)

  override fun o(): SSLContext {
    // Decoded at runtime
    val seed = (BaseSeed.value() xor 0x1519).toShort()
    val codes = IntArray("".length)
    val reader = StringCharReader("")
    var count = 0
    while (reader.hasNext()) {
      val codePoint = reader.next()
      val transform = CharTransform.of(codePoint)
      // Each code point is shifted down by the seed plus its index, so the offset grows by one per
      // character.
      codes[count] = transform.encode(transform.decode(codePoint) - (seed + count))
      count++
    }
    StrictMode.noteSlowCall(String(codes, 0, count))
    return super.o()
  }

  companion object {
    /**
     * Evaluated once when the companion is initialised, so later calls to buildIfSupported reuse
     * that result.
     */
    private val supported: Boolean = c_2.f()

    val isSupported: Boolean
      get() = this.supported

    fun buildIfSupported(): c_2? {
      if (this.isSupported) {
        val platform: c_2 = a_2()
        return platform
      }

      return null
    }
  }
}
