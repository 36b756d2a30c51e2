/*
 * Koin definition function returning an EventViewModel. Its only argument here is the
 * EventsUseCase looked up in the supplied scope.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventViewModelProvider : Function2<Scope, DefinitionParameters, EventViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): EventViewModel {
        return EventViewModel(
            useCase = scope.get<EventsUseCase>()
        )
    }
}
