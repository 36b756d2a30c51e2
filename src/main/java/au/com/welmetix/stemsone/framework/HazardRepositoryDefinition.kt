package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.HazardsRemote
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.domain.repositories.HazardRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The remote qualifier must be HAZARDS_API, the name HazardsRemoteProvider is registered under.
 * A different name fails only when this factory runs.
 */
val HazardRepositoryDefinition: (Scope, DefinitionParameters) -> HazardRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<HazardsRemote>(named(HAZARDS_API))
        HazardRepositoryImpl(db, remote)
    }
