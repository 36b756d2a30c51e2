/*
 * Returns EventFormViewModel from Koin's getViewModel for the supplied lifecycle owner, handing
 * over the optional qualifier and parameter function; implementing Function0 lets it be passed as
 * a ViewModel-producing lambda.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class EventFormViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val event: (() -> DefinitionParameters)?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
       return owner.getViewModel(EventFormViewModel::class, qualifier, event)
    }
}
