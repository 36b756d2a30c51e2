/*
 * Creates a DashboardViewModel by pulling its DashboardUseCase from the Koin scope; parameters
 * passed at injection time are ignored.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.DashboardUseCase
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DashboardViewModelFactory : (Scope, DefinitionParameters) -> DashboardViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DashboardViewModel {
        // Resolution fails if no DashboardUseCase is bound in this scope.
        val duc = scope.get<DashboardUseCase>()
        return DashboardViewModel(duc)
    }
}
