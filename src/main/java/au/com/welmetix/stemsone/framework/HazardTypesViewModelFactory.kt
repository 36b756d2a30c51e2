/*
 * Creates a HazardTypesViewModel from the HazardsUseCase bound in the Koin scope, ignoring
 * definition parameters.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.ui.viewModels.HazardTypesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HazardTypesViewModelFactory : (Scope, DefinitionParameters) -> HazardTypesViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HazardTypesViewModel {
        // HazardsViewModelFactory resolves this same use-case type, so both view models depend on
        // one HazardsUseCase binding.
        val huc = scope.get<HazardsUseCase>()
        return HazardTypesViewModel(huc)
    }
}
