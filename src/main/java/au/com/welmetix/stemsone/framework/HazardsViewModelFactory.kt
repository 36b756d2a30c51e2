/*
 * Creates a HazardsViewModel from the HazardsUseCase resolved out of the Koin scope, leaving
 * definition parameters unused.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HazardsViewModelFactory : (Scope, DefinitionParameters) -> HazardsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HazardsViewModel {
        // This is the same dependency that HazardTypesViewModelFactory resolves.
        val huc = scope.get<HazardsUseCase>()
        return HazardsViewModel(huc)
    }
}
