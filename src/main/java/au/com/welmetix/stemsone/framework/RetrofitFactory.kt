/*
 * Builds the Retrofit instance for Koin with a fixed base URL, an HTTP client carrying
 * bearer-token and company-context interceptors, Gson body conversion and RxJava2 call adapters.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsauth.interceptors.BearerTokenInterceptor
import au.com.welmetix.stemsauth.interceptors.CompanyContextInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitFactory : (Scope, DefinitionParameters) -> Retrofit {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.service.example/")
            .client(
                httpClient(
                    BearerTokenInterceptor(scope.get()),
                    CompanyContextInterceptor(scope.get()),
                    false
                )
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
