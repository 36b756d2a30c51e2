/*
 * Koin definition function that builds a HazardDetailsViewModel from the HazardsUseCase resolved
 * in the given scope. Lookup fails with a Koin exception if that use case is not defined.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HazardDetailsViewModelProvider : Function2<Scope, DefinitionParameters, HazardDetailsViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): HazardDetailsViewModel {
        return HazardDetailsViewModel(
            useCase = scope.get<HazardsUseCase>()
        )
    }
}
