/*
 * Creates the ReportsRepository that Koin hands out, combining the qualified StemsOneDatabase with
 * the ReportsRemote and wrapping both in ReportsRepositoryImpl.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.ReportsRemote
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import au.com.welmetix.stemsone.domain.repositories.ReportsRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Definition parameters go unused; both dependencies come only from the scope, and a lookup under
 * an unbound qualifier such as REPORT_API throws at this point.
 */
val ReportsRepositoryDefinition: (Scope, DefinitionParameters) -> ReportsRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<ReportsRemote>(named(REPORT_API))
        ReportsRepositoryImpl(db, remote)
    }
