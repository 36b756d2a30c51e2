/*
 * Builds the app's Koin dependency graph and the OkHttp client that the network layer uses.
 * Singles for the database, the two Retrofit clients and the remote APIs are registered under
 * string qualifiers. Factories for repositories and use cases, and view model definitions, are
 * found by type. Each definition hands its Koin scope and parameters to a separately named builder
 * function. httpClient stacks optional debug logging, the auth interceptor and the company context
 * interceptor, in that order, onto a client with long read and write timeouts.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.ActionsRemote
import au.com.welmetix.stemsone.data.remote.EventsRemote
import au.com.welmetix.stemsone.data.remote.HazardsRemote
import au.com.welmetix.stemsone.data.remote.NewsRemote
import au.com.welmetix.stemsone.data.remote.OrgStructureRemote
import au.com.welmetix.stemsone.data.remote.ReportsRemote
import au.com.welmetix.stemsone.data.remote.UsersRemote
import au.com.welmetix.stemsone.domain.repositories.ActionRepository
import au.com.welmetix.stemsone.domain.repositories.EventRepository
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import au.com.welmetix.stemsone.domain.repositories.OrgStructureRepository
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import au.com.welmetix.stemsone.domain.repositories.UserRepository
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import au.com.welmetix.stemsone.domain.useCases.DashboardUseCase
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.domain.useCases.NewsUseCase
import au.com.welmetix.stemsone.domain.useCases.OrgStructureUseCase
import au.com.welmetix.stemsone.domain.useCases.UsersUseCase
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardTypesViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import au.com.welmetix.stemsone.ui.viewModels.NewsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

/**
 * Qualifiers are plain strings. Each get(named(...)) must match its definition's name exactly, or
 * Koin fails when that object is first requested rather than when the module is loaded.
 *
 * Databases, Retrofit instances and remote APIs are singles, so every repository shares one
 * instance of each. Repositories and the use cases are factories, rebuilt on each lookup. Every
 * definition ignores the parameters passed as it.
 */
val mModules = module {

    // General Database
    single<StemsOneDatabase>(named(STEMS_ONE_DATABASE)) { StemsOneDatabaseDefinition(this, it) }

    // Retrofits
    single<Retrofit>(named(STEMS_ONE_RETROFIT_INSTANCE)) { RetrofitFactory(this, it) }
    // Both clients are Retrofit, so the remotes pick one by qualifier, not by type. This one uses
    // the accounts base URL with the same bearer token and company context interceptors.
    single<Retrofit>(named(STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE)) { AccountsRetrofit(this, it) }

    // Remotes
    single<HazardsRemote>(named(HAZARDS_API)) { HazardsRemoteProvider(this, it) }
    // Remotes are registered with a qualifier, so a lookup by type alone, without the matching
    // named(...), won't find them.
    single<NewsRemote>(named(NEWS_API)) { NewsRemoteProvider(this, it) }
    single<ReportsRemote>(named(REPORT_API)) { ReportsRemoteProvider(this, it) }
    // The users remote uses the accounts client. Every other remote uses the main client.
    single<OrgStructureRemote>(named(ORG_STRUCTURE_API)) { OrgStructureRemoteProvider(this, it) }
    single<EventsRemote>(named(EVENTS_API)) { EventsRemoteProvider(this, it) }
    single<ActionsRemote>(named(ACTIONS_API)) { ActionsRemoteProvider(this, it) }
    single<UsersRemote>(named(USERS_API)) { UsersRemoteDefinition(this, it) }

    // Repositories
    factory<ReportsRepository> { ReportsRepositoryDefinition(this, it) }
    // Repositories have no qualifier and are found by type alone, so a second definition of the
    // same type in this module would collide with this one.
    factory<NewsRepository> { NewsRepositoryDefinition(this, it) }
    factory<HazardRepository> { HazardRepositoryDefinition(this, it) }
    factory<OrgStructureRepository> { OrgStructureRepositoryDefinition(this, it) }
    factory<UserRepository> { UserRepositoryDefinition(this, it) }
    factory<EventRepository> { EventRepositoryDefinition(this, it) }
    factory<ActionRepository> { ActionRepositoryDefinition(this, it) }

    // UseCases
    factory<DashboardUseCase> { DashboardUseCaseDefinition(this, it) }
    factory<NewsUseCase> { NewsUseCaseFactory(this, it) }
    factory<HazardsUseCase> { HazardsUseCaseFactory(this, it) }
    factory<OrgStructureUseCase> { OrgStructureUseCaseFactory(this, it) }
    factory<UsersUseCase> { UsersUseCaseFactory(this, it) }
    factory<EventsUseCase> { EventsUseCaseFactory(this, it) }
    factory<ActionsUseCase> { ActionsUseCaseFactory(this, it) }

    // ViewModels
    viewModel<DashboardViewModel> { DashboardViewModelFactory(this, it) }
    // Koin's viewModel definitions keep each instance in its owner's ViewModelStore, so it
    // survives configuration changes instead of being rebuilt on every lookup as the factories
    // are.
    viewModel<NewsViewModel> { NewsViewModelFactory(this, it) }
    viewModel<UpdatesViewModel> { UpdatesViewModelFactory(this, it) }
    viewModel<HazardsViewModel> { HazardsViewModelFactory(this, it) }
    viewModel<HazardTypesViewModel> { HazardTypesViewModelFactory(this, it) }
    viewModel<HazardDetailsViewModel> { HazardDetailsViewModelProvider(this, it) }
    viewModel<HazardFormViewModel> { HazardFormViewModelProvider(this, it) }
    viewModel<UsersViewModel> { UsersViewModelProvider(this, it) }
    viewModel<EventViewModel> { EventViewModelProvider(this, it) }
    viewModel<EventDetailsViewModel> { EventDetailsViewModelProvider(this, it) }
    viewModel<EventFormViewModel> { EventFormViewModelProvider(this, it) }
    viewModel<ActionsViewModel> { ActionsViewModelProvider(this, it) }
}

/**
 * Each qualifier's value equals its name. Definitions and lookups should share the constant, so
 * changing a value can't split them.
 */
const val STEMS_ONE_DATABASE = "STEMS_ONE_DATABASE"

const val STEMS_ONE_RETROFIT_INSTANCE = "STEMS_ONE_RETROFIT_INSTANCE"

/**
 * This value must differ from STEMS_ONE_RETROFIT_INSTANCE, because both qualify Retrofit singles
 * and only the string tells them apart.
 */
const val STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE = "STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE"

const val USERS_API = "USERS_API"

const val EVENTS_API = "EVENTS_API"

const val HAZARDS_API = "HAZARDS_API"

const val ACTIONS_API = "ACTIONS_API"

const val REPORT_API = "REPORT_API"

const val ORG_STRUCTURE_API = "ORG_STRUCTURE_API"

const val NEWS_API = "NEWS_API"

/**
 * Both interceptors default to null, so a caller may omit either one, but debug has no default and
 * must always be given.
 */
internal fun httpClient(
    authInterceptor: Interceptor? = null,
    companyContextInterceptor: Interceptor? = null,
    debug: Boolean
): OkHttpClient {
    // Log lines go to LogUtils.log, not OkHttp's default logger. The level is left unset unless
    // debug is true.
    val logging = HttpLoggingInterceptor { message ->
        LogUtils.log(message)
    }

    val client = OkHttpClient.Builder()
        .apply {
            // Full request/response bodies are only logged in debug builds
            if (debug) {
                // BODY logs headers and full request and response bodies.
                logging.level = HttpLoggingInterceptor.Level.BODY
                // Application interceptors run in the order they are added. Since logging comes
                // first, it logs the request before the auth and company context interceptors
                // change it, so headers they add don't appear in the log.
                addInterceptor(logging)
            }
            // Both timeouts are 120 seconds. The connect timeout is not set, so it keeps OkHttp's
            // default.
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)

            // A null interceptor is skipped. With both interceptors null and debug false, the
            // client has only the two timeouts.
            if (authInterceptor != null) {
                addInterceptor(authInterceptor)
            }

            // Being added after the auth interceptor, this one receives the request as the auth
            // interceptor passed it on.
            if (companyContextInterceptor != null) {
                addInterceptor(companyContextInterceptor)
            }
        }.build()

    // Each call builds a new client with its own connection pool and dispatcher; nothing here
    // shares them between calls.
    return client
}
