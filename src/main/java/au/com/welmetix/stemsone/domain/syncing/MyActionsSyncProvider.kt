/*
 * Wraps ActionsUseCase.syncData as a sync provider named by MY_ACTIONS_SYNC_PROVIDER. The session
 * context passed in is not used.
 */
package au.com.welmetix.stemsone.domain.syncing

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import io.reactivex.Flowable

class MyActionsSyncProvider(private val useCase: ActionsUseCase) : SyncProvider {
    override val name: String
        get() = Providers.MY_ACTIONS_SYNC_PROVIDER

    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> =
        useCase.syncData()
}
