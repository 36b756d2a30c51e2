/*
 * Lazily obtains UsersViewModel through Koin for the given lifecycle owner, holding the optional
 * qualifier and parameters so the lookup runs only when the function is called.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.LifecycleOwner
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UsersViewModelProvider(private val owner: LifecycleOwner,
                             private val qualifier: Qualifier?,
                             private val parameters: (ParametersDefinition)?) : Function0<UsersViewModel> {

    override fun invoke(): UsersViewModel {
        // Repeated calls with the same owner return the ViewModel already stored for it.
        return owner.getViewModel(UsersViewModel::class, qualifier, parameters)
    }
}
