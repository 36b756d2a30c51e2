package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.business.location.LocationManager
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.domain.entities.EventActionDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.ActionsAdapter
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.DisplayHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        TreeViewSelector.TreeViewSelectorListener, ConfirmDialogListener {

    companion object {
        const val EDIT_MODE = 1
        const val NEW_MODE = 0
        /**
         * Held in the companion, so the value is shared by every instance and outlives a recreated
         * activity while the process lives.
         */
        private var event: EventDomain? = EventDomain()
    }

    private val viewModel: EventFormViewModel by viewModel()
    private val authProvider: AuthProvider? by inject()
    private val usersViewModel: UsersViewModel by viewModel()
    private val eventViewModel: EventFormViewModel by viewModel()

    private var context: Context? = null
    private var locationManager: LocationManager? = null
    /**
     * 0 equals NEW_MODE, so the form starts in new mode unless set otherwise.
     */
    private var formMode: Int = 0
    private var permissionCheckResult: PermissionCheckResult? = null
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var users = ArrayList<UserDomain>()
    private var eventRecords = ArrayList<EventRecordsDomain>()
    private var eventRecordGroups = ArrayList<EventRecordGroupsDomain>()
    private var eventRecordGroupNames = ArrayList<String>()
    private var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter? = null
    private var actionsAdapter: ActionsAdapter? = null
    private val actionDomains =  ArrayList<EventActionDomain>()
    private var deletingPhotoIdx = -1
    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null
    private var isEventDate = true
    private var selectedEventGroupId: Int = 0

    private val EVENT_EXTRA_KEY = "EventFormEntryActivity.event"
    private val DRAFT_ACTION_DIALOG_KEY = "EventFormEntryActivity.draftActionDialog"
    private val REMOVE_PHOTO_ACTION_DIALOG_KEY = "EventFormEntryActivity.removePhotoActionDialog"

    /**
     * Local time with milliseconds and no zone offset.
     */
    private val EVENT_DATE_FORMATE = "yyyy-MM-dd'T'HH:mm:ss.SSS"

    // Opens the tapped photo (its path is stored in the view tag) in the photo viewer
    private val onPhotoClicked = View.OnClickListener { v ->
        if (v.tag != null) {
            PhotoViewerActivity.showWithTransition(this, v.tag.toString(), v as ImageView, false)
        }
    }

    /**
     * The event id passed to loadEvent is read before restoreInstanceState, so it comes from the
     * companion value, which may have been left by an earlier instance.
     */
    override fun initialize(savedInstanceState: Bundle?) {

        if (event != null)
            viewModel.loadEvent(event!!.id)

        viewModel.loadFieldSettings()
        viewModel.loadOrgStructures()
        viewModel.loadOrgStructuresFiltered()
        viewModel.loadEventRecords()
        usersViewModel.loadUsers()

        observeViewModel()
        readIntent()
        // This runs after readIntent, so on recreation the saved event replaces anything
        // readIntent put into event.
        restoreInstanceState(savedInstanceState)
        setupViews()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            event = savedInstanceState.getParcelable(EVENT_EXTRA_KEY)
            // -1 means no photo is waiting for delete confirmation, matching the field's default.
            deletingPhotoIdx = savedInstanceState.getInt("au.com.welmetix.stemsone.BundleKeys.DELETING_PHOTO_INDEX_KEY", -1)
        }
        // After this, event is never null, so later code can rely on it even when no event was
        // saved.
        if (event == null)
            event = EventDomain()
    }

}
