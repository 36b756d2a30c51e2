/*
 * Builds an OrgStructureUseCase for Koin from the authentication provider and organisation
 * structure repository in the scope; unlike most sibling use-case factories, it takes no Context.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.domain.repositories.OrgStructureRepository
import au.com.welmetix.stemsone.domain.useCases.OrgStructureUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrgStructureUseCaseFactory : (Scope, DefinitionParameters) -> OrgStructureUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrgStructureUseCase {
        val ap = scope.get<AuthenticationProvider>()
        val osr = scope.get<OrgStructureRepository>()
        // Argument order follows the constructor: provider first, then repository.
        return OrgStructureUseCase(ap, osr)
    }
}
