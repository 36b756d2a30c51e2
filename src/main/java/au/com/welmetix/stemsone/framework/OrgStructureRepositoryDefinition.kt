/*
 * Assembles an OrgStructureRepository for Koin: the database and the OrgStructureRemote are looked
 * up under their qualifiers in the given scope and passed to OrgStructureRepositoryImpl.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.OrgStructureRemote
import au.com.welmetix.stemsone.domain.repositories.OrgStructureRepository
import au.com.welmetix.stemsone.domain.repositories.OrgStructureRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The remote is fetched with ORG_STRUCTURE_API, and if nothing is bound under that name, resolving
 * an OrgStructureRepository throws.
 */
val OrgStructureRepositoryDefinition: (Scope, DefinitionParameters) -> OrgStructureRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<OrgStructureRemote>(named(ORG_STRUCTURE_API))
        OrgStructureRepositoryImpl(db, remote)
    }
