/*
 * Wraps Koin's ViewModel lookup for EventDetailsViewModel in a zero-argument function, keeping the
 * lifecycle owner, optional qualifier and parameters until invoked, so the ViewModel is created
 * only when first needed.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EventDetailsViewModelProvider(private val owner: LifecycleOwner,
                                    private val qualifier: Qualifier?,
                                    private val parameters: (ParametersDefinition)?) : Function0<EventDetailsViewModel> {

    override fun invoke(): EventDetailsViewModel {
        // The ViewModel is kept in the owner's ViewModel store, so repeated calls for the same
        // owner return the same instance.
        return owner.getViewModel(EventDetailsViewModel::class, qualifier, parameters)
    }
}
