/*
 * A function object that stores the owner, qualifier and parameter supplier, so the lookup can be
 * kept now and run later just by calling it.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves the ActionsViewModel for the given lifecycle owner from Koin.
class ActionsViewModelLookup(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) :
    () -> ViewModel {
    override fun invoke(): ViewModel {
        // A null qualifier or parameter supplier is handed to Koin unchanged.
        return owner.getViewModel(ActionsViewModel::class, qualifier, parameters)
    }
}
