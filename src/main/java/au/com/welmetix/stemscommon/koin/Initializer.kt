/*
 * Wires the shared library's services into a Koin application through extension functions. Each
 * function saves definitions in the root scope and returns the same KoinApplication, so calls can
 * be chained. stemsCommon registers the database, one Retrofit client shared by two API factories,
 * and the providers, sync manager, search use cases and view models built on them. The other
 * functions add pluggable sync conditions, sync providers, search providers and the authentication
 * provider. Call order matters: calls that use koin.get() resolve dependencies at once, and
 * registerAppContext immediately resolves and schedules SyncManager.
 */
package au.com.welmetix.stemscommon.koin

import androidx.room.Room
import au.com.welmetix.stemscommon.core.ApplicationContext
import au.com.welmetix.stemscommon.data.AccountsRemoteApi
import au.com.welmetix.stemscommon.data.ClientsApi
import au.com.welmetix.stemscommon.data.CommonDatabase
import au.com.welmetix.stemscommon.data.UpdatesCache
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.providers.CameraProvider
import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.providers.search.AssetSearchProvider
import au.com.welmetix.stemscommon.providers.search.AssetSearchProviderFactory
import au.com.welmetix.stemscommon.providers.search.PersonSearchProvider
import au.com.welmetix.stemscommon.providers.search.PersonSearchProviderFactory
import au.com.welmetix.stemscommon.providers.search.UserSearchProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.syncing.conditions.BatterySyncCondition
import au.com.welmetix.stemscommon.syncing.conditions.ConnectivitySyncCondition
import au.com.welmetix.stemscommon.syncing.conditions.InteractiveSyncCondition
import au.com.welmetix.stemscommon.syncing.conditions.SyncCondition
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemscommon.syncing.providers.UpdatesSyncProvider
import au.com.welmetix.stemscommon.syncing.providers.UserSyncProvider
import au.com.welmetix.stemscommon.useCases.AssetSearchUseCase
import au.com.welmetix.stemscommon.useCases.PersonSearchUseCase
import au.com.welmetix.stemscommon.viewModels.AssetSearchViewModel
import au.com.welmetix.stemscommon.viewModels.PersonSearchViewModel
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.KoinApplication
import org.koin.core.definition.DefinitionFactory
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * These qualifiers tell apart the named Retrofit client and the two API definitions built from it;
 * the update and user providers below also reuse the accounts qualifier.
 */
private const val ACCOUNTS_API_PROVIDER_NAME = "STEMS_ACCOUNTS_API_PROVIDER"
private const val CLIENTS_API_PROVIDER_NAME = "CLIENTS_API_PROVIDER"
private const val STEMS_ACCOUNTS_API_CLIENT_NAME = "STEMS_ACCOUNTS_API_CLIENT"

@Suppress("unused")
fun KoinApplication.stemsCommon(baseUrl: String, authInterceptor: Interceptor?, debug: Boolean): KoinApplication {
    // As a singleton, Room builds the "StemsCommon" database once, on first resolution rather than
    // here.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<CommonDatabase> { Room.databaseBuilder(get(), CommonDatabase::class.java, "StemsCommon").build() })

    // Retrofit requires a base URL ending in a slash, so "/" is appended. The OkHttp client is
    // built inside this singleton lambda, so it is created once, on first use, and both APIs below
    // share it.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<Retrofit>(named(STEMS_ACCOUNTS_API_CLIENT_NAME)) {
        // Retrofit client for the accounts API
        Retrofit.Builder()
                .baseUrl("$baseUrl/")
                .client(httpClient(authInterceptor, debug))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    })

    // As a factory, each resolution creates a new service proxy, but all of them go through the
    // single Retrofit client above.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AccountsRemoteApi>(named(ACCOUNTS_API_PROVIDER_NAME)) { get<Retrofit>(named(STEMS_ACCOUNTS_API_CLIENT_NAME)).create(AccountsRemoteApi::class.java) })

    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<ClientsApi>(named(CLIENTS_API_PROVIDER_NAME)) { get<Retrofit>(named(STEMS_ACCOUNTS_API_CLIENT_NAME)).create(ClientsApi::class.java) })

    // UpdatesProvider receives the accounts API through its qualifier.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<UpdatesProvider> { UpdatesProvider(get(), get(), get(named(ACCOUNTS_API_PROVIDER_NAME))) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<UpdatesCache> { UpdatesCache(get()) })

    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<CameraProvider> { CameraProvider(get(), get()) })

    // Sync Conditions
    registerSyncCondition(BatterySyncCondition(koin.get()), named("BatterySyncCondition"))
    // Like the battery condition above, this condition is constructed now with koin.get() rather
    // than lazily, so its arguments must already be resolvable when stemsCommon runs.
    registerSyncCondition(InteractiveSyncCondition(koin.get()), named("InteractiveSyncCondition"))
    // This needs the ClientsApi definition saved earlier in this function; placing it before that
    // definition would make the lookup fail.
    registerSyncCondition(ConnectivitySyncCondition(koin.get<ClientsApi>(named(CLIENTS_API_PROVIDER_NAME)), koin.get()), named("ConnectivitySyncCondition"))

    // getAll() gathers every SyncCondition and SyncProvider present when SyncManager is resolved.
    // Being a factory, each resolution sees the registrations made up to that moment.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<SyncManager> { SyncManager(get(), getAll(), getAll()) })

    // The person factory receives every registered PersonSearchProvider, while the asset factory
    // resolves one AssetSearchProvider, which registerAssetSearchProvider must supply before
    // resolution.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<PersonSearchProviderFactory> { PersonSearchProviderFactory(getAll()) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AssetSearchProviderFactory> { AssetSearchProviderFactory(get()) })

    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<PersonSearchUseCase> { PersonSearchUseCase(get(), get()) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AssetSearchUseCase> { AssetSearchUseCase(get(), get()) })

    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<PersonSearchViewModel> { PersonSearchViewModel(get()) })
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AssetSearchViewModel> { AssetSearchViewModel(get()) })
    return this
}

fun KoinApplication.registerSyncCondition(condition: SyncCondition, qualifier: Qualifier): KoinApplication {
    // The factory returns the same captured instance, so every resolution yields that one
    // condition object; the qualifier keeps conditions apart for getAll().
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<SyncCondition>(qualifier) { condition })
    return this
}

/**
 * The providers are built immediately, so stemsCommon must run first to supply the accounts API
 * under its qualifier.
 */
fun KoinApplication.registerDefaultSyncProviders(): KoinApplication {
    // Default Providers
    registerSyncProvider(UserSyncProvider(koin.get()))
    registerSyncProvider(UpdatesSyncProvider(koin.get(), koin.get(), koin.get(named(ACCOUNTS_API_PROVIDER_NAME))))
    return this
}

fun KoinApplication.registerSyncProvider(provider: SyncProvider): KoinApplication {
    // Each provider is qualified by its name, so providers with distinct names become distinct
    // definitions that SyncManager's getAll() collects.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<SyncProvider>(named(provider.name)) { provider })
    return this
}

fun KoinApplication.registerDefaultPersonSearchProviders(): KoinApplication {
    // UserSearchProvider is built now from the qualified accounts API, which requires stemsCommon
    // to have run first.
    registerPersonSearchProvider(UserSearchProvider(koin.get(named(ACCOUNTS_API_PROVIDER_NAME))))
    return this
}

fun KoinApplication.registerPersonSearchProvider(provider: PersonSearchProvider): KoinApplication {
    // Each provider is keyed by the name of its type, giving one definition per type name.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<PersonSearchProvider>(named(provider.getType().name)) { provider })
    return this
}

fun KoinApplication.registerAssetSearchProvider(provider: AssetSearchProvider): KoinApplication {
    // Without a qualifier, this is the definition that AssetSearchProviderFactory's get()
    // resolves.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AssetSearchProvider> { provider })
    return this
}

fun KoinApplication.registerAppContext(ctx: ApplicationContext): KoinApplication {
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createSingle<ApplicationContext> { ctx })
    // Resolving SyncManager here builds it with the conditions and providers registered so far and
    // schedules it at once, so register all of them before calling this.
    koin.get<SyncManager>().schedule(koin.get())
    return this
}

fun KoinApplication.addAuthenticationProvider(provider: AuthenticationProvider): KoinApplication {
    // The factory hands back the same provider instance on each resolution.
    koin.rootScope.beanRegistry.saveDefinition(DefinitionFactory.createFactory<AuthenticationProvider> { provider })
    return this
}

/**
 * Generate the HTTP Client. If debugging interceptors will log out.
 * @param authInterceptor Interceptor added to each HTTP request, if given.
 */
private fun httpClient(authInterceptor: Interceptor? = null, debug: Boolean): OkHttpClient {
    // The logging interceptor is attached only in debug mode, at BODY level, so request and
    // response bodies are logged.
    val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
    val httpClientBuilder = OkHttpClient.Builder()
    if (debug) {
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        httpClientBuilder.addInterceptor(interceptor)
    }
    // These 120-second read and write timeouts replace OkHttp's defaults.
    httpClientBuilder.readTimeout(120, TimeUnit.SECONDS)
    httpClientBuilder.writeTimeout(120, TimeUnit.SECONDS)
    // This is added after the logging interceptor. OkHttp runs application interceptors in the
    // order added, so debug logs show each request before the auth interceptor alters it.
    if(authInterceptor != null) {
        httpClientBuilder.addInterceptor(authInterceptor)
    }
    return httpClientBuilder.build()
}
