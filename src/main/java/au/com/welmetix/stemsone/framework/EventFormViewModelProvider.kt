/*
 * Builds an EventFormViewModel for Koin, pulling its EventsUseCase from the scope passed in. This
 * call hands the view model only that use case.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventFormViewModelProvider : Function2<Scope, DefinitionParameters, EventFormViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): EventFormViewModel {
        return EventFormViewModel(
            useCase = scope.get<EventsUseCase>()
        )
    }
}
