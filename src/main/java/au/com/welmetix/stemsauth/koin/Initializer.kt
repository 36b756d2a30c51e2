/*
 * Registers the authentication library's dependencies in a Koin application: a Room database, a
 * bearer-token interceptor, two named Retrofit clients with the API providers built from them, and
 * the managers, session store and cache that use them. Definitions are saved straight into the
 * root scope's bean registry and resolved lazily on first lookup, so their order here does not
 * matter. Singles are built once and factories on every lookup. Only the accounts API client
 * carries the interceptor, which reads from the session store.
 */
package au.com.welmetix.stemsauth.koin

import android.content.Context

import androidx.room.Room

import au.com.welmetix.stemsauth.AuthStateManager
import au.com.welmetix.stemsauth.AuthenticationContext
import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemsauth.DefaultAuthStateManagerImpl
import au.com.welmetix.stemsauth.TokenManager
import au.com.welmetix.stemsauth.TokenManagerImpl
import au.com.welmetix.stemsauth.UserInfoManager
import au.com.welmetix.stemsauth.UserInfoManagerImpl
import au.com.welmetix.stemsauth.data.AccountsRemoteProvider
import au.com.welmetix.stemsauth.data.AppDatabase
import au.com.welmetix.stemsauth.data.AuthCache
import au.com.welmetix.stemsauth.data.DefaultAuthCache
import au.com.welmetix.stemsauth.data.RemoteOAuthProvider
import au.com.welmetix.stemsauth.interceptors.BearerTokenInterceptor
import au.com.welmetix.stemsauth.session.DefaultSessionManagerImpl
import au.com.welmetix.stemsauth.session.DefaultSessionStore
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemsauth.session.SessionStore

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.KoinApplication
import org.koin.core.definition.DefinitionFactory
import org.koin.core.qualifier.named

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Qualifiers let the two Retrofit singles, and the providers built from them, share a type without
 * clashing.
 */
private const val STEMS_ACCOUNTS_API_CLIENT_NAME = "stemsAccountsApiClient"
private const val STEMS_ACCOUNTS_API_PROVIDER_NAME = "stemsAccountsApiProvider"
private const val STEMS_ACCOUNTS_AUTH_CLIENT_NAME = "stemsAccountsAuthClient"
private const val STEMS_ACCOUNTS_AUTH_PROVIDER_NAME = "stemsAccountsAuthProvider"

fun KoinApplication.stemsAuth(context: Context, options: InitializerOptions): KoinApplication {


    // Database Provider
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<AppDatabase> {
        // Registered as a single, so each Koin application opens one database, using the name
        // given in the options.
        Room.databaseBuilder(
            context,
            AppDatabase::class.java, options.databaseName
        ).build()
    })

    // Authentication
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<Interceptor> {
        // The interceptor is a single but SessionStore is a factory, so the interceptor keeps the
        // one SessionStore created when the interceptor is first built.
        val sessionStore: SessionStore = get()
        BearerTokenInterceptor(sessionStore)
    })

    // The accounts API client is registered with a bearer token required, so its requests pass
    // through the Interceptor above.
    addHttpClient(STEMS_ACCOUNTS_API_CLIENT_NAME, options.stemsAccountsApiBaseUri, true, options.debug)
    // This is a factory, so Retrofit.create runs again on every lookup, even though the Retrofit
    // client under it is a single.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AccountsRemoteProvider>(
        named(STEMS_ACCOUNTS_API_PROVIDER_NAME)
    ) {
        get<Retrofit>(named(STEMS_ACCOUNTS_API_CLIENT_NAME)).create(AccountsRemoteProvider::class.java)
    })

    // OAuth Server client
    addHttpClient(STEMS_ACCOUNTS_AUTH_CLIENT_NAME, options.authServerBaseUri, false, options.debug)
    // Unlike the accounts provider, this one is a single, built from the client that has no bearer
    // interceptor.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<RemoteOAuthProvider>(
        named(STEMS_ACCOUNTS_AUTH_PROVIDER_NAME)
    ) {
        get<Retrofit>(named(STEMS_ACCOUNTS_AUTH_CLIENT_NAME)).create(RemoteOAuthProvider::class.java)
    })

    // Authentication Manager
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AuthenticationManager> {
        // The four unqualified get() calls are resolved from the constructor's parameter types.
        AuthenticationManager(
            get(),
            get(),
            get(),
            get()
        )
    })


    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<UserInfoManager> {
        // The third argument is the accounts API provider, whose requests carry the bearer token.
        UserInfoManagerImpl(
            get(),
            get(),
            get(named(STEMS_ACCOUNTS_API_PROVIDER_NAME)),
            options.dnsResolver
        )
    })

    // Session
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<SessionManager> { DefaultSessionManagerImpl(sessionStore = get(), userInfoMngr = get()) })
    // Token operations go through the auth server provider, which has no bearer interceptor.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<TokenManager> { TokenManagerImpl(get(), get(named(STEMS_ACCOUNTS_AUTH_PROVIDER_NAME))) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<SessionStore> { DefaultSessionStore(get()) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AuthStateManager> { DefaultAuthStateManagerImpl(get()) })


    // Authentication Cache
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AuthCache> { DefaultAuthCache(get()) })

    return this
}

fun KoinApplication.addProviderContext(authenticationContext: AuthenticationContext): KoinApplication {
    // The factory returns the same captured instance on every lookup, so in practice it behaves
    // like a single.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AuthenticationContext> { authenticationContext })
    return this
}

// Registers a named Retrofit client; when a bearer token is required the shared Interceptor is attached.
private fun KoinApplication.addHttpClient(name: String, baseUri: String, requiresBearerToken: Boolean = false, debug: Boolean): KoinApplication {

    // Both branches register a single under the same name; they differ only in whether the
    // Interceptor is passed on.
    if (requiresBearerToken) {
        koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<Retrofit>(
            named(name)
        ) {
            // This resolves the unqualified Interceptor single, which must be registered before
            // the first lookup of this client.
            createNetworkClient(baseUri, get<Interceptor>(), debug)
        })
    } else {
        koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<Retrofit>(
            named(name)
        ) {
            createNetworkClient(baseUri,null, debug)
        })
    }
    return this
}


fun createNetworkClient(baseUrl: String, authInterceptor: Interceptor? = null, debug: Boolean): Retrofit {
    return retrofitClient(baseUrl, httpClient(authInterceptor, debug))
}

private fun httpClient(authInterceptor: Interceptor? = null, debug: Boolean): OkHttpClient {

    // The logger is always created, but it is only attached when debug is set. At BODY level it
    // logs full headers and bodies.
    val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
    val okHttpClient = OkHttpClient.Builder()

    if (debug) {
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        okHttpClient.addInterceptor(interceptor)
    }

    // Read and write timeouts are raised to 120 seconds, while the connect timeout keeps OkHttp's
    // default.
    okHttpClient.readTimeout(120, TimeUnit.SECONDS)
    okHttpClient.writeTimeout(120, TimeUnit.SECONDS)

    // Application interceptors run in the order they are added, so the debug logger sees each
    // request before this interceptor changes it.
    if (authInterceptor != null) {
        okHttpClient.addInterceptor(authInterceptor)
    }

    return okHttpClient.build()
}

private fun retrofitClient(baseUrl: String, httpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
        .baseUrl("$baseUrl/")
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
