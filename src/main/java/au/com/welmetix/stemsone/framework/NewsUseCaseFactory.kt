/*
 * Builds a NewsUseCase for Koin from four scope lookups; two of them are looked up by qualifier
 * name rather than by type alone, and definition parameters are ignored.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.data.remote.NewsRemote
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import au.com.welmetix.stemsone.domain.syncing.Providers
import au.com.welmetix.stemsone.domain.useCases.NewsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object NewsUseCaseFactory : (Scope, DefinitionParameters) -> NewsUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsUseCase {
        val ap = scope.get<AuthenticationProvider>()
        val nr = scope.get<NewsRepository>()
        // Without the qualifier, Koin would look for an unnamed SyncProvider binding rather than
        // the one registered under the news sync name.
        val nsp = scope.get<SyncProvider>(named(Providers.NEWS_SYNC_PROVIDER))
        val nrm = scope.get<NewsRemote>(named(NEWS_API))
        return NewsUseCase(ap, nr, nsp, nrm)
    }
}
