/*
 * Koin definition function that builds an ActionsViewModel from the ActionsUseCase resolved in the
 * calling scope. Koin throws if no ActionsUseCase definition can be reached from that scope.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ActionsViewModelProvider : Function2<Scope, DefinitionParameters, ActionsViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): ActionsViewModel {
        return ActionsViewModel(
            useCase = scope.get<ActionsUseCase>()
        )
    }
}
