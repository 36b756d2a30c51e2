/*
 * Koin definition function returning ReportsRemote, built by the STEMS_ONE_RETROFIT_INSTANCE
 * Retrofit. Retrofit.create returns a new proxy on every call, so whether one instance is shared
 * depends on how Koin registers this.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.ReportsRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object ReportsRemoteProvider : (Scope, DefinitionParameters) -> ReportsRemote {
    override fun invoke(scope: Scope, definition: DefinitionParameters): ReportsRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(ReportsRemote::class.java)
    }
}
