package app.net

import app.http2.ListUtils
import app.types.Pair2
import java.net.Inet6Address
import java.net.InetAddress

/** Interleaves IPv6 and IPv4 addresses when the list holds both families; otherwise returns it unchanged. */
fun sortIpv6First(addresses: List<InetAddress>): List<InetAddress> {
  if( addresses.size < 2 ) {
    return addresses
  } else {
    val (ipv6,ipv4) = run {
      val ipv6 = ArrayList<InetAddress>()
      val ipv4 = ArrayList<InetAddress>()
      addresses.forEach {
        if( it is Inet6Address ) {
          ipv6.add(it)
        } else {
          ipv4.add(it)
        }
      }
      Pair2(ipv6, ipv4)
    }
    if( ipv6.isEmpty() || ipv4.isEmpty() ) {
      return addresses
    } else {
      return ListUtils.interleave(ipv6, ipv4)
    }
  }
}
