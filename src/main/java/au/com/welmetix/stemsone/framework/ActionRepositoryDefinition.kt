/*
 * Builds an ActionRepository for Koin by resolving the shared StemsOneDatabase and the
 * ActionsRemote from the scope by qualifier, then passing both to ActionRepositoryImpl.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.ActionsRemote
import au.com.welmetix.stemsone.domain.repositories.ActionRepository
import au.com.welmetix.stemsone.domain.repositories.ActionRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Definition parameters are ignored, and a missing qualified binding makes this throw only when
 * the factory runs.
 */
val ActionRepositoryDefinition: (Scope, DefinitionParameters) -> ActionRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<ActionsRemote>(named(ACTIONS_API))
        ActionRepositoryImpl(db, remote)
    }
