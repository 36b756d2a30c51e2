package au.com.welmetix.stemsone.ui.activities

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StemsOneApp
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    private val viewModel: EventFormViewModel by lazy { ViewModelProvider(this).get(EventFormViewModel::class.java) }
    private val eventDetailsViewModel: EventDetailsViewModel by lazy { ViewModelProvider(this).get(EventDetailsViewModel::class.java) }
    /**
     * The lazy delay matters because the application is not available until the activity is
     * attached.
     */
    private val authProvider: AuthenticationProvider by lazy { (application as StemsOneApp).getAuthenticationProvider() }
    private val usersViewModel: UsersViewModel by lazy { ViewModelProvider(this).get(UsersViewModel::class.java) }
    private val dashboardViewModel: DashboardViewModel by lazy { ViewModelProvider(this).get(DashboardViewModel::class.java) }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var formName: String

    fun handleAmountClicked(update: EnvironmentAmountDomain, titleTextView: TextView) {
    }

    fun handlePersonClicked(update: PersonInvolvedDomain, titleTextView: TextView) {
    }

    override fun getLayout(): Int = R.layout.activity_event_group_form

    companion object {
        /**
         * Makes Java overloads so Java callers can leave out trailing defaulted arguments.
         */
        @JvmOverloads
        fun startActivity(
            activity: AppCompatActivity,
            eventDetailsDomain: EventDetailsDomain? = null,
            groupId: Int = 0,
            mode: Int = 0,
            position: Int = -1,
            formName: String = "") {

            val intent = Intent(activity, EventGroupFormActivity::class.java)
            // The group extra is only written when one is given, so the reader must handle its
            // absence rather than expect a null value.
            eventDetailsDomain?.let { eventGroup ->
                intent.putExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_KEY", eventGroup)
            }
            // These keys are plain strings; the reading side must use exactly the same text.
            intent.putExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_ID_KEY", groupId)
            intent.putExtra("au.com.welmetix.stemsone.BundleKeys.FORM_MODE_KEY", mode)
            // Unlike the group, these four extras are always written, falling back to 0, 0, -1 and
            // "".
            intent.putExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_POSITION", position)
            intent.putExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_NAME", formName)
            activity.startActivity(intent)
        }
    }
}
