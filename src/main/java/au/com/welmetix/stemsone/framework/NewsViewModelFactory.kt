/*
 * Creates a NewsViewModel from the NewsUseCase bound in the Koin scope; definition parameters are
 * ignored.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.domain.useCases.NewsUseCase
import au.com.welmetix.stemsone.ui.viewModels.NewsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewsViewModelFactory : (Scope, DefinitionParameters) -> NewsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsViewModel {
        // Throws if no NewsUseCase binding exists in this scope.
        val nuc = scope.get<NewsUseCase>()
        return NewsViewModel(nuc)
    }
}
