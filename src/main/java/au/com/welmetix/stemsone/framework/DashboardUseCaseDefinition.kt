package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import au.com.welmetix.stemsone.domain.syncing.Providers
import au.com.welmetix.stemsone.domain.useCases.DashboardUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The sync provider is looked up under Providers.REPORTS_SYNC_PROVIDER, the name it is registered
 * under; without that registration a DashboardUseCase cannot be resolved.
 */
val DashboardUseCaseDefinition: (Scope, DefinitionParameters) -> DashboardUseCase =
    { scope: Scope, _: DefinitionParameters ->
        val authProvider: AuthenticationProvider = scope.get()
        val repository: ReportsRepository = scope.get()
        val syncProvider = scope.get<SyncProvider>(named(Providers.REPORTS_SYNC_PROVIDER))

        DashboardUseCase(
            authProvider,
            repository,
            syncProvider
        )
    }
