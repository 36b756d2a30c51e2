/*
 * Supplies DashboardViewModel through Koin's getViewModel for the given lifecycle owner,
 * forwarding the optional qualifier and parameter function; being a Function0, it can stand in for
 * a ViewModel-producing lambda.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class DashboardViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val event: (() -> DefinitionParameters)?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        return owner.getViewModel(DashboardViewModel::class, qualifier, event)
    }
}
