package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.Status.SUCCESS
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.adapters.EventRecordsAdapter
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner

class EventFormEntryActivity :
    StemsOneActivity(),
    DatePickerDialog.OnDateSetListener,
    TreeViewSelector.TreeViewSelectorListener,
    ConfirmDialogListener,
    TimePickerDialog.OnTimeSetListener {

    companion object {
        /**
         * Held in the companion object, so every instance of this activity reads and writes the
         * same event, and it outlives any one instance.
         */
        var event: EventDomain? = EventDomain()
    }

    private var context: Context? = null
    private var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter? = null

    private var users: ArrayList<UserDomain> = ArrayList()
    private var eventRecords: ArrayList<EventRecordsDomain> = ArrayList()

    private var eventRecordGroups: ArrayList<EventRecordGroupsDomain> = ArrayList()
    private var eventRecordGroupNames: ArrayList<String> = ArrayList()

    override fun onStart() {
        super.onStart()
        // Group names are copied onto the event details both here and when the groups arrive, so
        // the names show whichever of the two happens first.
        event?.eventDetails?.forEachIndexed { index, item->
            eventRecordGroups.forEach {
                if (it.groupId==item.eventGroupId) event!!.eventDetails[index].formName = it.name
            }

        }
        eventDetailsGroupsAdapter?.let { adapter ->
            event?.let { adapter.setItems(it.eventDetails) }
        }
        // The event record choice is locked once the event has any details.
        event?.let {
            if (it.eventDetails.isNotEmpty()) {
                findViewById<AppCompatSpinner>(R.id.eventRecordSpinner).isEnabled = false
            }
        }
    }

    private fun observeViewModel() {

        viewModel.fieldSettings.observe(this, object : Observer<ViewModelStatus<List<FieldSettingsDomain>>> {
            override fun onChanged(status: ViewModelStatus<List<FieldSettingsDomain>>) {
                if (status.status == SUCCESS) {
                    setupFieldSettings(status.data)
                }
                else if (status.status == Status.ERROR) {
                }
            }
        })

        viewModel.event.observe(this, Observer { })

        viewModel.orgStructures.observe(this, Observer { })

        viewModel.orgStructuresFiltered.observe(this, object : Observer<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>> {
            override fun onChanged(status: ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>) {
                if (status.status == SUCCESS) {
                    // Null data is treated as an empty list, so setupOrgStructure always gets a
                    // list.
                    setupOrgStructure(status.data ?: ArrayList())
                }
                else if (status.status == Status.ERROR) {
                }
            }
        })

        viewModel.saveDraftResult.observe(this, object : Observer<ViewModelStatus<OperationResult>> {
            override fun onChanged(status: ViewModelStatus<OperationResult>) {
                if (status.status == SUCCESS) {
                    // A saved draft closes the form. On error the form stays open with a toast so
                    // the user can try again.
                    finish()
                } else if (status.status == Status.ERROR) {
                    Toast.makeText(
                        this@EventFormEntryActivity,
                        R.string.generic_error_description,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })

        viewModel.noNetworkDraftResult.observe(this, Observer {
            if (it.status == SUCCESS) {
                finish()
            }
        })

        viewModel.eventSubmitResponse.observe(this, object : Observer<ViewModelStatus<EventSubmitResponseDto>> {
            override fun onChanged(status: ViewModelStatus<EventSubmitResponseDto>) {
                if (status.status == SUCCESS) {
                    // With no photos the event is archived here. Otherwise submitPhotos gets the
                    // submit response. The form closes in both cases.
                    if (event?.photos.isNullOrEmpty()) {
                        Toast.makeText(this@EventFormEntryActivity, "Event Form submitted successfully.", Toast.LENGTH_LONG).show()
                        eventViewModel.archiveEvent(event!!, 1)
                    } else {
                        submitPhotos(status.data!!)
                    }
                    finish()
                } else if (status.status == Status.ERROR) {
                    Toast.makeText(
                        this@EventFormEntryActivity,
                        R.string.generic_error_description,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })

        viewModel.uploadPhotoResponse.observe(this, Observer { })

        viewModel.eventRecords.observe(
            this,
            object : Observer<ViewModelStatus<List<EventRecordsDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<EventRecordsDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        eventRecords.clear()
                        eventRecords.addAll(status.data ?: listOf())
                        // Placeholder at index 0 with recordId 0, the "not selected" value.
                        // Spinner positions are therefore one more than positions in status.data.
                        eventRecords.add(
                            0,
                            EventRecordsDomain(
                                0,
                                "Select Event Record"
                            )
                        )
                        val eventRecordsAdapter = EventRecordsAdapter(
                            this@EventFormEntryActivity,
                            eventRecords
                        )
                        findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.adapter = eventRecordsAdapter

                        //If the id is 0 either its a new event or the user has not selected the event
                        if (event?.eventRecordId != 0) {
                            findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.adapter
                            // The loop does not stop at a match, so if two records share an id,
                            // the later one ends up selected.
                            for (eventRecordItem in eventRecords.withIndex()) {
                                if (eventRecordItem.value.recordId == event?.eventRecordId) {
                                    findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.setSelection(eventRecordItem.index)
                                }
                            }
                        }

                    } else if (status.status == Status.ERROR) {
                    }
                }
            })

        viewModel.eventRecordGroups.observe(this, object : Observer<ViewModelStatus<List<EventRecordGroupsDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<EventRecordGroupsDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        eventRecordGroups.clear()
                        eventRecordGroups.addAll(status.data ?: listOf())

                        eventRecordGroupNames.clear()
                        eventRecordGroups.forEach {
                            // Throws if any group has a null name.
                            eventRecordGroupNames.add(it.name!!)
                        }

                        //This is to update the adapter with the group name once the eventRecordGroups load
                        event!!.eventDetails.forEachIndexed { index, item->
                            eventRecordGroups.forEach {
                                if (it.groupId==item.eventGroupId)
                                    event!!.eventDetails[index].formName = it.name
                            }
                        }
                        // The adapter may not exist yet. The names set above are applied again in
                        // onStart.
                        if (eventDetailsGroupsAdapter != null) {
                            eventDetailsGroupsAdapter!!.setItems(event!!.eventDetails)
                        }
                    } else if (status.status == Status.ERROR) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: eventRecordGroups error")
                    }
                }
            }
        )

        usersViewModel.users.observe(
            this,
            object : Observer<ViewModelStatus<List<UserDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<UserDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: observer users success = ${status.data?.size}")

                        users.clear()
                        users.addAll(status.data ?: listOf())
                        // Sorting comes before adding the placeholder so "Please select" stays
                        // first. For example, Zoe, Amy becomes Please select, Amy, Zoe.
                        users.sortBy { it.givenName }
                        users.add(
                            0,
                            UserDomain(
                                0,
                                "",
                                "",
                                "Please select",
                                ""
                            )
                        )

                        val reportedByUsersAdapter = ReportedByUsersAdapter(this@EventFormEntryActivity, users)
                        findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter = reportedByUsersAdapter

                        // A new event defaults "reported by" to the signed-in user.
                        if (event?.reportedById.isNullOrEmpty()) {
                            findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                // All three of id, given name and surname must match the session,
                                // ignoring case. If none match, the spinner keeps its current
                                // selection.
                                if (userItem.value.user_id.equals(authProvider.getCurrentSession()?.sub.toString(), true) && userItem.value.givenName.equals(authProvider.getCurrentSession()?.givenName, true) && userItem.value.surname.equals(authProvider.getCurrentSession()?.familyName, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.setSelection(userItem.index)
                                }
                            }
                            // This is set even when no list entry matched. With no session,
                            // toString() on null gives the text "null".
                            event?.reportedById = authProvider.getCurrentSession()?.sub.toString()
                        } else {
                            findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                // Both user_id and type must match, so the same id under a
                                // different type is not selected.
                                if (userItem.value.user_id.equals(event?.reportedById, true) && userItem.value.type.equals(event?.reportedByType, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.setSelection(userItem.index)
                                }
                            }
                        }

                        val supervisorUsersAdapter = ReportedByUsersAdapter(this@EventFormEntryActivity, users)
                        findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.adapter = supervisorUsersAdapter
                        // Unlike "reported by", the supervisor has no default and shows the
                        // placeholder at index 0.
                        if (event?.supervisorId.isNullOrEmpty())
                            findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.setSelection(0)
                        else {
                            findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                if (userItem.value.user_id.equals(event?.supervisorId, true) && userItem.value.type.equals(event?.supervisorType, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.setSelection(userItem.index)
                                }
                            }
                        }

                    } else if (status.status == Status.ERROR) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: observer users error")
                    }
                }
            }
        )
    }
}
