/*
 * Supplies HazardsRemote by asking the Retrofit bound to the STEMS_ONE_RETROFIT_INSTANCE qualifier
 * to create it. Retrofit checks that the type is an interface and returns a proxy for it.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.HazardsRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object HazardsRemoteProvider : (Scope, DefinitionParameters) -> HazardsRemote {
    override fun invoke(scope: Scope, definition: DefinitionParameters): HazardsRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(HazardsRemote::class.java)
    }
}
