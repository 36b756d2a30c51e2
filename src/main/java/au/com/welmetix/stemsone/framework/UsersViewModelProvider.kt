/*
 * Builds a UsersViewModel for Koin, supplying the UsersUseCase resolved from the given scope as
 * its use case.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.UsersUseCase
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsersViewModelProvider : Function2<Scope, DefinitionParameters, UsersViewModel> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): UsersViewModel {
        return UsersViewModel(
            useCase = scope.get<UsersUseCase>()
        )
    }
}
