/*
 * Checks whether the device's active network has been validated by the system as actually reaching
 * the internet.
 */
package app.util2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

// check if the active network connection is validated
object NetworkChecker {
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        val network: Network? = cm.activeNetwork
        // Any missing step, such as no active network or unreadable capabilities, ends in false;
        // only a validated network gives true.
        network?.let {network_it->
            cm.getNetworkCapabilities(network_it)?.let { actNw->
                if(actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ){
                    return true
                }
                return false
            }
            return false
        }
        return false
    }
}
