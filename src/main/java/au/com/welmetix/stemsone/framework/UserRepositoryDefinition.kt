/*
 * Builds a UserRepository for Koin from three scoped bindings, the StemsOneDatabase, the
 * UsersRemote and the EventsRemote, passed to UserRepositoryImpl in that order.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.EventsRemote
import au.com.welmetix.stemsone.data.remote.UsersRemote
import au.com.welmetix.stemsone.domain.repositories.UserRepository
import au.com.welmetix.stemsone.domain.repositories.UserRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * This definition needs two remotes, and it fetches the EventsRemote under the same EVENTS_API
 * qualifier that EventRepositoryDefinition uses, so both factories resolve the same binding.
 */
val UserRepositoryDefinition: (Scope, DefinitionParameters) -> UserRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val usersServer = scope.get<UsersRemote>(named(USERS_API))
        val eventsServer = scope.get<EventsRemote>(named(EVENTS_API))
        UserRepositoryImpl(db, usersServer, eventsServer)
    }
