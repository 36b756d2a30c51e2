/*
 * Supplies ActionsRemote for Koin by having the Retrofit registered under
 * STEMS_ONE_RETROFIT_INSTANCE generate a proxy of that interface. Resolution fails if no Retrofit
 * is registered under that name.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.ActionsRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object ActionsRemoteProvider : Function2<Scope, DefinitionParameters, ActionsRemote> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): ActionsRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(ActionsRemote::class.java)
    }
}
