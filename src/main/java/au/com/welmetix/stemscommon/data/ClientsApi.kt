/*
 * Retrofit call to clients/nocontent that reports only completion or failure.
 */
package au.com.welmetix.stemscommon.data

import io.reactivex.Completable
import retrofit2.http.GET

interface ClientsApi {

    @GET("clients/nocontent")
    fun getNoContent(): Completable

}
