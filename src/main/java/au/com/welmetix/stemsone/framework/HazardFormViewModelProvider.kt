/*
 * Creates the HazardFormViewModel for Koin with a HazardsUseCase taken from the calling scope. The
 * hazard details view model receives the same use case type.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.ui.viewModels.HazardFormViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HazardFormViewModelProvider : Function2<Scope, DefinitionParameters, HazardFormViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): HazardFormViewModel {
        return HazardFormViewModel(
            useCase = scope.get<HazardsUseCase>()
        )
    }
}
