/*
 * Provides OrgStructureRemote for Koin through a proxy created by the Retrofit registered under
 * STEMS_ONE_RETROFIT_INSTANCE. The proxy turns its methods into the HTTP calls described by the
 * interface's annotations.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.OrgStructureRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object OrgStructureRemoteProvider : Function2<Scope, DefinitionParameters, OrgStructureRemote> {
    override fun invoke(scope: Scope, definition: DefinitionParameters): OrgStructureRemote {
        return scope.get<Retrofit>(qualifier = named(STEMS_ONE_RETROFIT_INSTANCE)).create(OrgStructureRemote::class.java)
    }
}
