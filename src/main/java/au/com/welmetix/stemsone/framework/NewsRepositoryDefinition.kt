/*
 * Supplies Koin with a NewsRepository built from the qualified StemsOneDatabase and NewsRemote
 * bindings, which NewsRepositoryImpl receives in that order.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.NewsRemote
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import au.com.welmetix.stemsone.domain.repositories.NewsRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Definition parameters go unused; the database is passed first and the remote second, matching
 * the constructor's argument order.
 */
val NewsRepositoryDefinition: (Scope, DefinitionParameters) -> NewsRepository =
    { scope: Scope, _: DefinitionParameters ->
        val db: StemsOneDatabase = scope.get(named(STEMS_ONE_DATABASE))
        val remote = scope.get<NewsRemote>(named(NEWS_API))
        NewsRepositoryImpl(db, remote)
    }
