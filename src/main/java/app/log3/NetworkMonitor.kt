/*
 * Watches for a network with internet capability on a chosen transport and passes each
 * connectivity event to abstract hooks that subclasses implement. The constructor gets the
 * ConnectivityManager through a reflective call on the context and builds one callback object.
 * Each callback method logs, runs the platform super method, then calls its hook. register checks
 * a permission, then requests the network with or without a timeout; unregister removes that same
 * callback. Call register before unregister, and register only once per registration, because the
 * platform rejects a callback it already holds or does not hold.
 */
package app.log3

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.lang.reflect.InvocationTargetException
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1ad1_
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u1ad9u867
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

abstract class NetworkMonitor {
    companion object

    /**
     * Built once in the constructor and shared by register and unregister; unregistering works
     * only with this exact object.
     */
    val networkCallback: ConnectivityManager.NetworkCallback
    private val transport: Int
    /**
     * Null selects the request overload without a timeout.
     */
    private val timeout: Int?
    private val context: Context
    /**
     * Assigned only in the constructor, from the reflective call's result.
     */
    private var connectivityManager: ConnectivityManager

    /**
     * The reflective lookup and the cast run here, so any failure in them propagates out of
     * construction.
     */
    constructor(context: Context, transport: Int, timeout: Int?) {
        this.context = context
        // obtain the manager by reflection
        val serviceName = _u1ac5u863.`ࡰ`("", (u865.___18() xor 0x5bed).toShort())
        val contextClass = Class.forName(_u1abfu863.`ࡳ`("", (u870u867.___18() xor 0xa6c).toShort()))
        // Both values are a call result xor a constant, truncated to Short, so each lies in the
        // Short range.
        val seed = (_u1ad9u867.___18() xor 0xffffefab.toInt()).toShort()
        val delta = (_u1ad9u867.___18() xor 0xffffbc8a.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val code = reader.`_᫉__4`()
            val transform = _u1ac3.`ࡧ`(code)
            // The argument is seed + position + the transform's value for the code - delta; for
            // example seed 5, position 3, value 10 and delta 2 give 5+3+10-2 = 16.
            codes[count] = transform.`_᫏__4`(seed + count + transform.`_᫝__4`(code) - delta)
            count++
        }
        val parameterClass = Class.forName(String(codes, 0, count))
        // getMethod finds only public methods whose single parameter has the class built above,
        // and throws NoSuchMethodException otherwise.
        val method = contextClass.getMethod(
            u861u863.`ࡪ`("", (_u1ad5u867.___18() xor 0xffffc1a2.toInt()).toShort()),
            parameterClass
        )
        val service = try {
            method.isAccessible = true
            method.invoke(context, serviceName)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method in place of the reflection
            // wrapper; a wrapper with no cause turns into a NullPointerException here.
            throw e.cause!!
        }
        // The cast throws ClassCastException if the returned service is not a ConnectivityManager.
        this@NetworkMonitor.connectivityManager = service as ConnectivityManager
        this@NetworkMonitor.networkCallback = object : ConnectivityManager.NetworkCallback() {
            /**
             * @param network Provides a Network object corresponding to the catched network
             */
            override fun onAvailable(network: Network) {
                AppLogger.debug(
                    _u1ad4u863.`ࡡ`("", (_u1ad1_.___18() xor 0x33a3).toShort(), (_u1ad1_.___18() xor 0x2ae0).toShort()),
                    _u1ad8u863.`_᫔`("", (_u1ad5u867.___18() xor 0xffff9c03.toInt()).toShort())
                )
                // Logging comes first, then the platform method, then the subclass hook; the other
                // overrides keep the same order.
                super.onAvailable(network)
                onNetworkAvailable(network)
            }

            override fun onLost(network: Network) {
                val seed = (_u1ad9u867.___18() xor 0xffffee6a.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val transform = _u1ac3.`ࡧ`(code)
                    // Each code is shifted by seed + position, with no delta as in the
                    // constructor.
                    codes[count] = transform.`_᫏__4`(seed + count + transform.`_᫝__4`(code))
                    count++
                }
                AppLogger.debug(
                    String(codes, 0, count),
                    _u1abfu863.`ࡳ`("", (u866__2.___18() xor 0x2359).toShort())
                )
                super.onLost(network)
                onNetworkLost(network)
            }

            /**
             * @param network Provides a Network object corresponding to the changed network
             * @param networkCapabilities Provides the network capabilities after they change
             */
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                onNetworkCapabilitiesChanged(network, networkCapabilities)
            }

            // The platform calls this only for requests made with a timeout, when no matching
            // network appears in time.
            override fun onUnavailable() {
                AppLogger.debug(
                    _u1ac5u863.`_᫄`(
                        "",
                        (_u1ad9u867.___18() xor 0xffffe336.toInt()).toShort(),
                        (_u1ad9u867.___18() xor 0xfffffcac.toInt()).toShort()
                    ),
                    u861u863.`ࡪ`("", (u870u867.___18() xor 0x4951).toShort())
                )
                super.onUnavailable()
                onNetworkUnavailable()
            }
        }
        // The callback object does not read these fields, so assigning them after building it is
        // harmless.
        this.transport = transport
        this.timeout = timeout
    }

    // 1: cellular only, 2: Wi-Fi and Ethernet, otherwise any of them
    private fun networkRequest(transport: Int): NetworkRequest? = when (transport) {
        1 -> NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        2 -> NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()

        else -> NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
    }

    fun register() {
        val message = _u1acau863.`_ᪿ`("", (_u1ad5u867.___18() xor 0xffffad2f.toInt()).toShort()) + transport
        val seed = (_u1ad4u870.___18() xor 0xffffa43e.toInt()).toShort()
        val step = (_u1ad4u870.___18() xor 0xfffff1d0.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val code = reader.`_᫉__4`()
            val transform = _u1ac3.`ࡧ`(code)
            codes[count] = transform.`_᫏__4`(
                transform.`_᫝__4`(code) - (u862_.___18[count % u862_.___18.size] xor (count * step + seed))
            )
            count++
        }
        val tag = String(codes, 0, count)
        AppLogger.debug(tag, message)
        // Built before the permission check, so it is discarded when permission is denied.
        val networkRequest = networkRequest(transport)
        // check for permissions
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                _u1abfu863.`_᫚`(
                    "",
                    (_u1ad4u870.___18() xor 0xffffbb7c.toInt()).toShort(),
                    (_u1ad4u870.___18() xor 0xffff8c12.toInt()).toShort()
                )
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AppLogger.debug(tag, u862_.`ࡧ`("", (u870u867.___18() xor 0x1714).toShort()))
            // The callback stays unregistered on this path, so a later unregister call gets a
            // platform exception for an unknown callback.
            onPermissionDenied()
            return
        }
        if (networkRequest != null) {
            if (timeout != null) {
                // The timeout is in milliseconds. If no network matches in time, the platform
                // calls onUnavailable.
                connectivityManager.requestNetwork(networkRequest, networkCallback, timeout)
            } else {
                connectivityManager.requestNetwork(networkRequest, networkCallback)
            }
        }
    }

    fun unregister() {
        val seed = (u870u867.___18() xor 0x3ff).toShort()
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val code = reader.`_᫉__4`()
            val transform = _u1ac3.`ࡧ`(code)
            // Each code is shifted down by three times seed plus its position; for example, seed 4
            // at position 2 subtracts 14.
            codes[count] = transform.`_᫏__4`(transform.`_᫝__4`(code) - (seed + seed + seed + count))
            count++
        }
        val message = String(codes, 0, count) + transport
        AppLogger.debug(
            u868u863.`_᫅`("", (_u1ad1_.___18() xor 0xee9).toShort(), (_u1ad1_.___18() xor 0xff4).toShort()),
            message
        )
        // Releases the request made in register. The platform throws if this callback is not
        // currently registered.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * No handler is given when requesting, so these hooks run on the ConnectivityManager's own
     * callback thread, not the caller's thread.
     */
    abstract fun onNetworkAvailable(network: Network)
    abstract fun onNetworkCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities)
    abstract fun onNetworkLost(network: Network)
    abstract fun onNetworkUnavailable()
    abstract fun onPermissionDenied()
}
