package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsauth.LogUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Databases, Retrofit instances and remote APIs are singles, so every repository shares one
 * instance of each. Repositories and the use case are factories, rebuilt on each lookup. Every
 * definition ignores the parameters passed as it.
 */
val mModules = module {
    single(
        named(
            STEMS_ONE_DATABASE
        )
    ) { StemsOneDatabaseDefinition(this, it) }

    factory { ReportsRepositoryDefinition(this, it) }

    factory { NewsRepositoryDefinition(this, it) }

    factory { EventRepositoryDefinition(this, it) }

    factory { HazardRepositoryDefinition(this, it) }

    factory { ActionRepositoryDefinition(this, it) }

    factory { OrgStructureRepositoryDefinition(this, it) }

    factory { UserRepositoryDefinition(this, it) }

    factory { DashboardUseCaseDefinition(this, it) }

    single(
        named(
            STEMS_ONE_RETROFIT_INSTANCE
        )
    ) { StemsOneRetrofitInstanceDefinition(this, it) }

    single(
        named(
            STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE
        )
    ) {
        StemsOneAccountsRetrofitInstanceDefinition(this, it)
    }

    single(named(USERS_API)) {
        UsersRemoteDefinition(this, it)
    }

    single(named(EVENTS_API)) { EventsRemoteDefinition(this, it) }

    single(named(HAZARDS_API)) { HazardsRemoteDefinition(this, it) }

    single(named(ACTIONS_API)) { ActionsRemoteDefinition(this, it) }

    single(named(REPORT_API)) { ReportsRemoteDefinition(this, it) }

    single(named(ORG_STRUCTURE_API)) { OrgStructureRemoteDefinition(this, it) }

    single(named(NEWS_API)) { NewsRemoteDefinition(this, it) }
}

/**
 * Qualifier names. Registration and every scope.get lookup must use the same constant, or
 * resolution fails when the lookup runs.
 */
const val STEMS_ONE_DATABASE = "STEMS_ONE_DATABASE"

const val STEMS_ONE_RETROFIT_INSTANCE = "STEMS_ONE_RETROFIT_INSTANCE"

const val STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE = "STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE"

const val USERS_API = "USERS_API"

const val EVENTS_API = "EVENTS_API"

const val HAZARDS_API = "HAZARDS_API"

const val ACTIONS_API = "ACTIONS_API"

const val REPORT_API = "REPORT_API"

const val ORG_STRUCTURE_API = "ORG_STRUCTURE_API"

const val NEWS_API = "NEWS_API"

internal fun httpClient(
    authInterceptor: Interceptor? = null,
    companyContextInterceptor: Interceptor? = null,
    debug: Boolean
): OkHttpClient {
    val logging = HttpLoggingInterceptor { message ->
        LogUtils.log(message)
    }

    // Interceptors run in the order added. Logging sees each request before the auth and
    // company-context interceptors run, so changes they make are not logged.
    val client = OkHttpClient.Builder()
        .apply {
            // Full request/response bodies are only logged in debug builds
            if (debug) {
                logging.level = HttpLoggingInterceptor.Level.BODY
                addInterceptor(logging)
            }
            // Reads and writes may each take up to 120 seconds. The connect timeout keeps OkHttp's
            // default.
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)

            if (authInterceptor != null) {
                addInterceptor(authInterceptor)
            }

            if (companyContextInterceptor != null) {
                addInterceptor(companyContextInterceptor)
            }
        }.build()

    return client
}
