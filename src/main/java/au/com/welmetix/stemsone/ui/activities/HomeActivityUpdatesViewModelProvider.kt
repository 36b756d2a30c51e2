/*
 * Supplies the UpdatesViewModel for a lifecycle owner through Koin's getViewModel, passing the
 * stored qualifier and parameter factory. The owner's ViewModel store keeps the instance across
 * calls for that owner.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel

import org.koin.android.viewmodel.ext.android.getViewModel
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
class HomeActivityUpdatesViewModelProvider(private val owner: LifecycleOwner,
                                           private val qualifier: Qualifier?,
                                           private val parameters: (() -> DefinitionParameters)?) : () -> ViewModel {
    override operator fun invoke(): ViewModel {
        // The return type is widened to ViewModel, so callers must cast the result to
        // UpdatesViewModel before using its members.
        return owner.getViewModel<UpdatesViewModel>(qualifier, parameters)
    }

}
