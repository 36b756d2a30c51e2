/*
 * Builds an EventsUseCase for Koin, resolving the Android context, authentication provider and
 * event repository from the given scope and ignoring any definition parameters.
 */
package au.com.welmetix.stemsone.framework

import android.content.Context
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.domain.repositories.EventRepository
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventsUseCaseFactory : (Scope, DefinitionParameters) -> EventsUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventsUseCase {
        // Each lookup throws if its type is not registered in the scope.
        val c = scope.get<Context>()
        val ap = scope.get<AuthenticationProvider>()
        val er = scope.get<EventRepository>()
        return EventsUseCase(c, ap, er)
    }
}
