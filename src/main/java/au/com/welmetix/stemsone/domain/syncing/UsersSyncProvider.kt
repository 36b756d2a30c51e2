/*
 * Delegates the whole users sync to the use case's syncAll stream, returned as is; the session
 * context argument is ignored, and the name reports this class's runtime name.
 */
package au.com.welmetix.stemsone.domain.syncing

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.useCases.UsersUseCase
import io.reactivex.Flowable

class UsersSyncProvider(private val useCase: UsersUseCase): SyncProvider {

    private val _name: String = javaClass.name

    override val name: String
        get() = _name

    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> {
        return useCase.syncAll();
    }
}
