/*
 * Keeps one process-wide view of internet connectivity, started lazily by the first call to either
 * getter. start reads the active network once, publishes that code, and then registers a network
 * callback whose onAvailable and onLost feed update. update drops repeats of the last code and
 * posts each real change to both LiveData. As a result, state always holds the newest code, while
 * changes receives only transitions.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenratra.battleme.v2.rest.ConnectionState

/**
 * The device's connection to the internet, as ConnectionState codes: 0 connected, 1 no network.
 * [getStateLiveData] holds the current state (from the first observer on), [getStateChangesLiveData]
 * only the changes after that.
 */
object ConnectionMonitor {

    private const val CONNECTED = 0
    private const val NO_NETWORK = 1

    private val state = MutableLiveData<ConnectionState>()
    private val changes = MutableLiveData<ConnectionState>()
    private var started = false
    private var lastCode = -1

    @JvmStatic
    fun getStateLiveData(): LiveData<ConnectionState> {
        start()
        return state
    }

    @JvmStatic
    fun getStateChangesLiveData(): LiveData<ConnectionState> {
        start()
        return changes
    }

    @Synchronized
    private fun start() {
        if (started) return
        // Set first, so the body of start runs at most once per process and the network callback
        // is never registered twice.
        started = true
        val manager = ResourceHelper.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        @Suppress("DEPRECATION")
        lastCode = if (manager.activeNetworkInfo?.isConnected == true) CONNECTED else NO_NETWORK
        // The first value is set directly so the first observer sees it at once; later codes go
        // through postValue because update can run on the network callback's thread.
        state.value = ConnectionState(lastCode)
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        manager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = update(CONNECTED)

            override fun onLost(network: Network) {
                @Suppress("DEPRECATION")
                if (manager.activeNetworkInfo?.isConnected != true) update(NO_NETWORK)
            }
        })
    }

    @Synchronized
    private fun update(code: Int) {
        // Repeats are swallowed: onAvailable for Wi-Fi and then for mobile gives one change, not
        // two.
        if (lastCode == code) return
        lastCode = code
        val newState = ConnectionState(code)
        state.postValue(newState)
        changes.postValue(newState)
    }
}
