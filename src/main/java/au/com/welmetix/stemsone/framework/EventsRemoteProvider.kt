/*
 * Lets Koin supply EventsRemote as a proxy generated by the STEMS_ONE_RETROFIT_INSTANCE Retrofit.
 * Its requests use that Retrofit's base URL, client and adapters.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.EventsRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object EventsRemoteProvider : (Scope, DefinitionParameters) -> EventsRemote {
    override fun invoke(scope: Scope, definition: DefinitionParameters): EventsRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(EventsRemote::class.java)
    }
}
