/*
 * Builds an EventRepository for Koin, taking the StemsOneDatabase and the EventsRemote from the
 * scope by their qualifiers and handing both to EventRepositoryImpl.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.EventsRemote
import au.com.welmetix.stemsone.domain.repositories.EventRepository
import au.com.welmetix.stemsone.domain.repositories.EventRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Each lookup uses a named qualifier, so each name must match the one its binding was declared
 * with, or resolution fails here.
 */
val EventRepositoryDefinition: (Scope, DefinitionParameters) -> EventRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<EventsRemote>(named(EVENTS_API))
        EventRepositoryImpl(db, remote)
    }
