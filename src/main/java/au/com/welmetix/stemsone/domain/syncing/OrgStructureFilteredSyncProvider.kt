/*
 * Registers a filtered org structure sync under its Providers key. Unlike most providers here, it
 * forwards the session context to OrgStructureUseCase.syncFiltered and returns that stream
 * unchanged.
 */
package au.com.welmetix.stemsone.domain.syncing

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.useCases.OrgStructureUseCase
import io.reactivex.Flowable

class OrgStructureFilteredSyncProvider(private val useCase: OrgStructureUseCase) : SyncProvider {
    override val name: String
        get() = Providers.ORG_STRUCTURE_FILTERED_SYNC_PROVIDER

    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> =
            useCase.syncFiltered(sessionContext)
}
