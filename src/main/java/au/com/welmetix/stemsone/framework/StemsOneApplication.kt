/*
 * Prepares app-wide services when the process starts: it hands the application context to the
 * logging and utility helpers, sends RxJava errors to the log, loads time zone data, and then
 * starts Koin. Koin starts with the auth module, the app's own modules and the common module. One
 * InitializerOptions value feeds both the auth and common setup, so they share a base URI and
 * debug flag. Koin must start last because the sync and search providers are built from
 * definitions resolved inside the startKoin block.
 */
package au.com.welmetix.stemsone.framework

import android.app.Application
import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.koin.InitializerOptions
import au.com.welmetix.stemsauth.koin.addProviderContext
import au.com.welmetix.stemsauth.koin.stemsAuth
import au.com.welmetix.stemscommon.koin.addAuthenticationProvider
import au.com.welmetix.stemscommon.koin.registerAppContext
import au.com.welmetix.stemscommon.koin.registerAssetSearchProvider
import au.com.welmetix.stemscommon.koin.registerDefaultPersonSearchProviders
import au.com.welmetix.stemscommon.koin.registerDefaultSyncProviders
import au.com.welmetix.stemscommon.koin.registerPersonSearchProvider
import au.com.welmetix.stemscommon.koin.registerSyncProvider
import au.com.welmetix.stemscommon.koin.stemsCommon
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.EventsRemote
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import au.com.welmetix.stemsone.domain.search.AssetSearchProviderImpl
import au.com.welmetix.stemsone.domain.search.AssociateSearchProvider
import au.com.welmetix.stemsone.domain.search.PersonnelSearchProvider
import au.com.welmetix.stemsone.domain.syncing.EventLookupDataSyncProvider
import au.com.welmetix.stemsone.domain.syncing.EventsSyncProvider
import au.com.welmetix.stemsone.domain.syncing.HazardSyncProvider
import au.com.welmetix.stemsone.domain.syncing.HazardTypesSyncProvider
import au.com.welmetix.stemsone.domain.syncing.MyActionsSyncProvider
import au.com.welmetix.stemsone.domain.syncing.NewsSyncProvider
import au.com.welmetix.stemsone.domain.syncing.OrgStructureFilteredSyncProvider
import au.com.welmetix.stemsone.domain.syncing.OrgStructureSyncProvider
import au.com.welmetix.stemsone.domain.syncing.ReportsSyncProvider
import au.com.welmetix.stemsone.domain.syncing.UsersSyncProvider
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.domain.useCases.OrgStructureUseCase
import au.com.welmetix.stemsone.domain.useCases.UsersUseCase
import au.com.welmetix.stemsone.utils.Utils
import com.jakewharton.threetenabp.AndroidThreeTen
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named

class StemsOneApplication : Application() {

    override fun onCreate() {

        super.onCreate()

        // The dnsResolver given here is localDevDnsResolver, which returns each URL unchanged.
        // debug is also passed to stemsCommon below, so both modules get the same flag.
        val options = InitializerOptions(
            databaseName = "stems_one_auth",
            stemsAccountsApiBaseUri = "https://accountsapi.vendor.example",
            authServerBaseUri = "https://accounts.vendor.example/auth/connect",
            debug = false,
            dnsResolver = ::localDevDnsResolver
        )

        // The three helpers get the context before Koin starts, so anything they log during
        // startup already has a context.
        Log.addContext(applicationContext)
        LogUtils.addContext(applicationContext)
        Utils.addContext(applicationContext)

        // Errors that reach RxJavaPlugins go to Log.log rather than RxJava's default handling,
        // which passes them to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler {
            Log.log(it)
        }

        // Time zone data is loaded before anything in the Koin graph can use ThreeTen date types.
        AndroidThreeTen.init(this)

        startKoin {
            androidLogger()
            androidContext(this@StemsOneApplication)
            // The get() inside addProviderContext looks up a definition from Koin, so this auth
            // setup comes before the app modules and the common setup.
            stemsAuth(
                this@StemsOneApplication,
                options)
                .addProviderContext(StemsAccountsAuthenticationContext(get()))
            // The use cases and repositories requested in the provider registrations below are
            // looked up from Koin after this call, so the app modules are declared before those
            // lookups.
            modules(mModules)
            // This reuses the accounts API base URI and debug flag from options, so auth and
            // common calls go to the same host.
            stemsCommon(
                options.stemsAccountsApiBaseUri,
                get(),
                options.debug)
                .addAuthenticationProvider(provider = CommonAuthenticationProvider(
                    tokenManager = get(),
                    sessionManager = get()))
                .registerAppContext(ctx = StemsOneAppContext())
                .registerDefaultSyncProviders()
                .registerSyncProvider(get<HazardsUseCase>().let{HazardSyncProvider(it)})
                .registerSyncProvider(get<NewsRepository>().let{NewsSyncProvider(it)})
                .registerSyncProvider(get<OrgStructureUseCase>().let{OrgStructureSyncProvider(it)})
                .registerSyncProvider(get<OrgStructureUseCase>().let{OrgStructureFilteredSyncProvider(it)})
                .registerSyncProvider(get<HazardsUseCase>().let{HazardTypesSyncProvider(it)})
                .registerSyncProvider(get<ReportsRepository>().let{ReportsSyncProvider(it)})
                .registerSyncProvider(get<UsersUseCase>().let{UsersSyncProvider(it)})
                .registerSyncProvider(get<EventsUseCase>().let{EventLookupDataSyncProvider(it)})
                .registerSyncProvider(get<EventsUseCase>().let{EventsSyncProvider(it)})
                .registerSyncProvider(get<ActionsUseCase>().let{MyActionsSyncProvider(it)})
                .registerDefaultPersonSearchProviders()
                .registerPersonSearchProvider(get<EventsRemote>(qualifier = named(EVENTS_API)).let{AssociateSearchProvider(it)})
                .registerPersonSearchProvider(get<EventsRemote>(qualifier = named(EVENTS_API)).let{PersonnelSearchProvider(it)})
                .registerAssetSearchProvider(get<EventsRemote>(qualifier = named(EVENTS_API)).let{AssetSearchProviderImpl(it)})
        }
    }
}
