/*
 * Builds a HazardsUseCase for Koin from the Android context, authentication provider and hazard
 * repository found in the scope; definition parameters are not read.
 */
package au.com.welmetix.stemsone.framework

import android.content.Context
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HazardsUseCaseFactory : (Scope, DefinitionParameters) -> HazardsUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HazardsUseCase {
        // Every lookup throws if its type has no binding in this scope.
        val c = scope.get<Context>()
        val ap = scope.get<AuthenticationProvider>()
        val hr = scope.get<HazardRepository>()
        return HazardsUseCase(c, ap, hr)
    }
}
