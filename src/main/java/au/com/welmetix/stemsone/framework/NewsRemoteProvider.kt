/*
 * Koin definition function yielding NewsRemote as a proxy built by the STEMS_ONE_RETROFIT_INSTANCE
 * Retrofit. Calls to it go through that instance's client and converters.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.NewsRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object NewsRemoteProvider : (Scope, DefinitionParameters) -> NewsRemote {
    override fun invoke(scope: Scope, definition: DefinitionParameters): NewsRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(NewsRemote::class.java)
    }
}
