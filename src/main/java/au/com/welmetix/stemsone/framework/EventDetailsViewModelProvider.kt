/*
 * Koin definition function that creates an EventDetailsViewModel with the EventsUseCase resolved
 * from the given scope. The other two event view model providers inject the same use case type.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventDetailsViewModelProvider : Function2<Scope, DefinitionParameters, EventDetailsViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): EventDetailsViewModel {
        return EventDetailsViewModel(
            useCase = scope.get<EventsUseCase>()
        )
    }
}
