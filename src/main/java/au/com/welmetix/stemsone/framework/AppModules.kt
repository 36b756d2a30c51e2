package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.BuildConfig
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

import org.koin.android.ext.koin.androidApplication
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

/**
 * Qualifiers are plain strings. Each get(named(...)) must match its definition's name exactly, or
 * Koin fails when that object is first requested rather than when the module is loaded.
 */
val mModules = module {

    // General Database
    single<StemsOneDatabase>(named("STEMS_ONE_DATABASE")) { stemsOneDatabaseDefinition(StemsOneDatabase.DATABASE_NAME, androidApplication()) }

    // Retrofits
    single<Retrofit>(named("STEMS_ONE_RETROFIT_INSTANCE")) { stemsOneRetrofitInstanceDefinition(BuildConfig.STEMS_ONE_CONFLUENCE_BASE_URL, BuildConfig.BasicAuthToken) }
    // Both clients are Retrofit, so the remotes pick one by qualifier, not by type. This one uses
    // the accounts base URL with the same BuildConfig auth token.
    single<Retrofit>(named("STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE")) { stemsOneAccountsRetrofitInstanceDefinition(BuildConfig.ZeroHarmAccountsBaseURL, BuildConfig.BasicAuthToken) }

    // Remotes
    factory<HazardsRemote>(named("HAZARDS_API")) { hazardsRemoteDefinition(get(named("STEMS_ONE_RETROFIT_INSTANCE"))) }
    factory<NewsRemote>(named("NEWS_API")) { newsRemoteDefinition(get(named("STEMS_ONE_RETROFIT_INSTANCE"))) }
    factory<ReportsRemote>(named("REPORT_API")) { reportsRemoteDefinition(get(named("STEMS_ONE_RETROFIT_INSTANCE"))) }
    // The org structure remote and the users remote both use the accounts client. Every other
    // remote uses the main client.
    factory<OrgStructureRemote>(named("ORG_STRUCTURE_API")) { orgStructureRemoteDefinition(get(named("STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE"))) }
    factory<EventsRemote>(named("EVENTS_API")) { eventsRemoteDefinition(get(named("STEMS_ONE_RETROFIT_INSTANCE"))) }
    factory<ActionsRemote>(named("ACTIONS_API")) { actionsRemoteDefinition(get(named("STEMS_ONE_RETROFIT_INSTANCE"))) }
    factory<UsersRemote>(named("USERS_API")) { usersRemoteDefinition(get(named("STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE"))) }

    // Repositories
    factory<ReportsRepository> { reportsRepositoryDefinition(get(named("REPORT_API")), get(named("STEMS_ONE_DATABASE"))) }
    // Repositories are factories, so each injection builds a new repository. All of them still
    // share the single database instance.
    factory<NewsRepository> { newsRepositoryDefinition(get(named("NEWS_API")), get(named("STEMS_ONE_DATABASE"))) }
    factory<HazardRepository> { hazardRepositoryDefinition(get(named("HAZARDS_API")), get(named("STEMS_ONE_DATABASE"))) }
    factory<OrgStructureRepository> { orgStructureRepositoryDefinition(get(named("ORG_STRUCTURE_API")), get(named("STEMS_ONE_DATABASE"))) }
    factory<UserRepository> { userRepositoryDefinition(get(named("USERS_API")), get(named("STEMS_ONE_DATABASE"))) }
    factory<EventRepository> { eventRepositoryDefinition(get(named("EVENTS_API")), get(named("STEMS_ONE_DATABASE"))) }
    factory<ActionRepository> { actionRepositoryDefinition(get(named("ACTIONS_API")), get(named("STEMS_ONE_DATABASE"))) }

    // UseCases
    factory<DashboardUseCase> { dashboardUseCaseDefinition(get(), get()) }
    // Use cases resolve their dependencies with unqualified get(), matched by parameter type. This
    // holds only while each repository type has exactly one unqualified definition.
    factory<NewsUseCase> { newsUseCaseDefinition(get()) }
    factory<HazardsUseCase> { hazardsUseCaseDefinition(get(), get()) }
    factory<OrgStructureUseCase> { orgStructureUseCaseDefinition(get()) }
    factory<UsersUseCase> { usersUseCaseDefinition(get()) }
    factory<EventsUseCase> { eventsUseCaseDefinition(get(), get()) }
    factory<ActionsUseCase> { actionsUseCaseDefinition(get(), get(), get()) }

    // ViewModels
    viewModel<DashboardViewModel> { dashboardViewModelDefinition(get()) }
    // The viewModel definitions tie each instance to the lifecycle of the Android owner that
    // requests it. The use case injected here is built fresh for every new view model.
    viewModel<NewsViewModel> { newsViewModelDefinition(get()) }
    viewModel<UpdatesViewModel> { updatesViewModelDefinition(get()) }
    viewModel<HazardsViewModel> { hazardsViewModelDefinition(get()) }
    viewModel<HazardTypesViewModel> { hazardTypesViewModelDefinition(get()) }
    viewModel<HazardDetailsViewModel> { hazardDetailsViewModelDefinition(get()) }
    viewModel<HazardFormViewModel> { hazardFormViewModelDefinition(get()) }
    viewModel<UsersViewModel> { usersViewModelDefinition(get()) }
    viewModel<EventViewModel> { eventViewModelDefinition(get()) }
    viewModel<EventDetailsViewModel> { eventDetailsViewModelDefinition(get()) }
    viewModel<EventFormViewModel> { eventFormViewModelDefinition(get()) }
    viewModel<ActionsViewModel> { actionsViewModelDefinition(get()) }
}
