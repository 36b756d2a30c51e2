/*
 * Supplies UsersRemote to Koin as an implementation generated by Retrofit.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.remote.UsersRemote
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * The Retrofit bound under STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE sends the interface's calls to its
 * own base URL and uses its own converters.
 */
val UsersRemoteDefinition: (Scope, DefinitionParameters) -> UsersRemote =
    { scope: Scope, _: DefinitionParameters ->
        scope.get<Retrofit>(named(STEMS_ONE_ACCOUNTS_RETROFIT_INSTANCE))
            .create(UsersRemote::class.java)

    }
