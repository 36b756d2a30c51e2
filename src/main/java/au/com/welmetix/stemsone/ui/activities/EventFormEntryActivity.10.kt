package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class EventFormEntryActivity : StemsOneActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    TreeViewSelector.TreeViewSelectorListener,
    ConfirmDialogListener {

    private val authProvider: AuthenticationProvider by inject()
    private val eventViewModel: EventViewModel by inject()
    private val usersViewModel: UsersViewModel by inject()

    private val viewModel: EventFormViewModel by viewModel()

    override val layout: Int
        get() = R.layout.activity_event_form_entry

    companion object {
        // Event currently being edited, shared across the form screens
        var event: EventDomain = EventDomain()

        /**
         * Generates Java overloads so Java callers can omit the trailing event and mode arguments.
         */
        @JvmOverloads
        fun startActivity(activity: AppCompatActivity, eventDomain: EventDomain? = null, mode: Int = 0) {
            val intent = Intent(activity, EventFormEntryActivity::class.java)

            // Only a non-null event is added, so a blank form starts with no event extra in the
            // intent.
            eventDomain?.let { domain ->
                intent.putExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_KEY", domain)
            }

            // Mode is always written; callers that omit it send 0.
            intent.putExtra("au.com.welmetix.stemsone.BundleKeys.FORM_MODE_KEY", mode)

            activity.startActivity(intent)
        }
    }
}
