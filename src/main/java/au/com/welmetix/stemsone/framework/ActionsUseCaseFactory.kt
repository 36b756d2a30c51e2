/*
 * Builds an ActionsUseCase for Koin from three dependencies resolved out of the given scope; the
 * definition parameters go unused.
 */
package au.com.welmetix.stemsone.framework

import android.content.Context
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.domain.repositories.ActionRepository
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ActionsUseCaseFactory : (Scope, DefinitionParameters) -> ActionsUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ActionsUseCase {
        val c = scope.get<Context>()
        val ap = scope.get<AuthenticationProvider>()
        val ar = scope.get<ActionRepository>()
        // Argument order must match the ActionsUseCase constructor: context, authentication
        // provider, then repository.
        return ActionsUseCase(c, ap, ar)
    }
}
