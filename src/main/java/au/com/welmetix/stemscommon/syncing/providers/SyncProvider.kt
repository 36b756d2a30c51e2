package au.com.welmetix.stemscommon.syncing.providers

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import io.reactivex.Flowable

/**
 * Interface for a sync provider component that performs a sync operation.
 */
interface SyncProvider {

    /**
     * Gets the name of the sync provider.
     */
    val name: String

    /**
     * Performs a sync operation with the remote stems service.
     *
     * @param [sessionContext] current active session context
     * @return result of the operation
     */
    fun performSync(sessionContext: SessionContext): Flowable<OperationResult>
}
