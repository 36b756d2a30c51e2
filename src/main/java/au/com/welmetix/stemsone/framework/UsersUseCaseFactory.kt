/*
 * Builds a UsersUseCase for Koin from the Android context, authentication provider and user
 * repository resolved in the scope; definition parameters are not read.
 */
package au.com.welmetix.stemsone.framework

import android.content.Context
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.domain.repositories.UserRepository
import au.com.welmetix.stemsone.domain.useCases.UsersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsersUseCaseFactory : (Scope, DefinitionParameters) -> UsersUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsersUseCase {
        val c = scope.get<Context>()
        val ap = scope.get<AuthenticationProvider>()
        val ur = scope.get<UserRepository>()
        // Argument order matches the constructor: context, provider, repository.
        return UsersUseCase(c, ap, ur)
    }
}
