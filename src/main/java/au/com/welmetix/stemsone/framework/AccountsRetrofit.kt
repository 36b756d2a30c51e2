/*
 * Builds the Retrofit instance for the accounts API as a Koin definition function. It resolves the
 * session store from the scope for two auth interceptors, wraps them in the client returned by
 * httpClient, and attaches Gson and RxJava2 adapters.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsauth.interceptors.BearerTokenInterceptor
import au.com.welmetix.stemsauth.interceptors.CompanyContextInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit for the accounts API: bearer token and company context on every request, no logging.
internal object AccountsRetrofit : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): Retrofit {

        // Passed to httpClient as its third argument.
        val loggingEnabled = false

        val okHttpClient = httpClient(
            BearerTokenInterceptor(sessionStore = scope.get()),
            CompanyContextInterceptor(sessionStore = scope.get()),
            loggingEnabled
        )

        // Gson parses the bodies, and RxJava2 lets service methods return Rx types such as Single
        // or Observable.
        return Retrofit.Builder()
            .baseUrl("https://accountsapi.example/" )
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
