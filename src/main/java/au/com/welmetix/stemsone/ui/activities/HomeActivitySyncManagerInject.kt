/*
 * Supplies a SyncManager on demand by resolving it from the Koin root scope reached through the
 * held ComponentCallbacks, with the stored qualifier and parameter factory. As a () -> SyncManager
 * it fits a lazy delegate.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks

import au.com.welmetix.stemscommon.syncing.SyncManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

@Suppress(
        "UNCHECKED_CAST",
        "NO_TYPE_ARGUMENTS_ON_RHS",
        "RemoveExplicitTypeArguments",
        "UNUSED_VARIABLE",
        "UNUSED_ANONYMOUS_PARAMETER",
        "CAST_NEVER_SUCCEEDS",
        "IMPLICIT_CAST_TO_ANY")
class HomeActivitySyncManagerInject(private val thisInject: ComponentCallbacks,
                                    private val qualifier: Qualifier?,
                                    private val parameters: (() -> DefinitionParameters)?) : () -> SyncManager {
    override operator fun invoke(): SyncManager {
        // Nothing is cached here; each call repeats the root-scope lookup.
        return thisInject.getKoin().rootScope.get<SyncManager>(qualifier, parameters)
    }

}
