/*
 * Holds a ClientsApi and exposes connection state as a Flowable of Boolean built with the MISSING
 * backpressure strategy.
 */
package au.com.welmetix.stemscommon.providers

import au.com.welmetix.stemscommon.data.ClientsApi
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class ConnectionProvider(private val clientsApi: ClientsApi) {
    fun isConnected(): Flowable<Boolean> {
        return Flowable.create({

        }, BackpressureStrategy.MISSING)
    }
}
