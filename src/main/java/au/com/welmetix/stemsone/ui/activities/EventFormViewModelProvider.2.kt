/*
 * Defers creating EventFormViewModel until invoked, storing the lifecycle owner, optional
 * qualifier and parameter definition, then asking Koin for the ViewModel scoped to that owner.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EventFormViewModelProvider(private val owner: LifecycleOwner,
                                 private val qualifier: Qualifier?,
                                 private val parameters: (ParametersDefinition)?) : Function0<EventFormViewModel> {

    override fun invoke(): EventFormViewModel {
        // Because the ViewModel is bound to the owner, invoking this after the owner is destroyed
        // is not meaningful.
        return owner.getViewModel(EventFormViewModel::class, qualifier, parameters)
    }
}
