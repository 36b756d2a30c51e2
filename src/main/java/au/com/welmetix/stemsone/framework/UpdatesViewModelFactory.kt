/*
 * Creates an UpdatesViewModel from the UpdatesProvider and SyncManager bound in the Koin scope;
 * definition parameters are ignored.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdatesViewModelFactory : (Scope, DefinitionParameters) -> UpdatesViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdatesViewModel {
        // Each lookup throws if its type is not registered.
        val up = scope.get<UpdatesProvider>()
        val sm = scope.get<SyncManager>()
        return UpdatesViewModel(up, sm)
    }
}
