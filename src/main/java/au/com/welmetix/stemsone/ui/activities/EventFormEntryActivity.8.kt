package au.com.welmetix.stemsone.ui.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper
import au.com.welmetix.stemsone.data.remote.dtos.EventReportedByDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSupervisorDto
import au.com.welmetix.stemsone.data.remote.dtos.LocationDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventPhotoDomain
import au.com.welmetix.stemsone.services.BitmapWorkerTask
import au.com.welmetix.stemsone.services.EventUploadWorker
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.BitmapUtils
import au.com.welmetix.stemsone.utils.DisplayHelper
import au.com.welmetix.stemsone.utils.VibrationUtils
import com.google.android.flexbox.FlexboxLayout
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

open class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, TreeViewSelector.TreeViewSelectorListener, ConfirmDialogListener {

    companion object {
        /**
         * Held in the companion, so the event outlives one activity instance and is shared by all
         * of them.
         */
        var event: EventDomain? = EventDomain()
    }

    private var permissionCheckResult: PermissionCheckResult? = null

    private val onPhotoClicked = View.OnClickListener {
        checkPhotosPermissions()

        // checkPhotosPermissions on the line above has just set this, so the !! cannot meet null.
        if (permissionCheckResult!!.result) {
            launchCameraIntent()
        } else {
            requestPhotosPermissions()
        }
    }

    // Adds a thumbnail per path in front of the take-photo tile; a long press asks to remove it
    fun displayPhotos(
        paths: List<String>?,
        addToEvent: Boolean
    ) {
        val context = this
        val spacing = calculatedPhotosDimen!!.spacingBetween
        val size = calculatedPhotosDimen!!.dimen

        if (paths != null) {
            val it = paths.iterator()
            while (it.hasNext()) {
                val item = it.next() as String
                if (addToEvent) {
                    val eventPhotoDomain = EventPhotoDomain()
                    eventPhotoDomain.localPath = item
                    event?.photos?.add(eventPhotoDomain)
                }
                val imageItem = ImageView(context)
                val param = ViewGroup.MarginLayoutParams(size, size)
                param.setMargins(spacing, spacing, 0, 0)
                imageItem.layoutParams = param
                imageItem.scaleType = ImageView.ScaleType.CENTER_CROP
                imageItem.setOnClickListener(onPhotoClicked)
                imageItem.tag = item
                imageItem.setOnLongClickListener { view ->
                    val itemPath = view.tag.toString()

                    if (!TextUtils.isEmpty(itemPath)) {
                        event?.photos!!.let {
                            for (i in it.indices) {
                                if (it[i].localPath == itemPath) {
                                    // If several photos share this path, the last match wins. The
                                    // dialog only opens once an index has been found.
                                    deletingPhotoIdx = i
                                }
                            }
                        }

                        when (deletingPhotoIdx > -1) {
                            true -> {
                                VibrationUtils.shortVibrate(context)
                                ConfirmDialogFragment.show(
                                    this as AppCompatActivity,
                                    getString(R.string.event_confirm_delete_dialog_title),
                                    getString(R.string.event_confirm_delete_dialog_message),
                                    null,
                                    null,
                                    this as ConfirmDialogListener,
                                    REMOVE_PHOTO_ACTION_DIALOG_KEY
                                )
                            }
                            else -> {}
                        }
                    }

                    true
                }

                // An empty path gets no thumbnail in the layout, though with addToEvent it was
                // still added to the event photos above.
                if (item.isNotEmpty()) {

                    val param1 = BitmapWorkerTask.BitmapWorkerTaskParam.make(
                        context,
                        item, size, size, false, !item.startsWith("content:")
                    )

                    BitmapWorkerTask(imageItem).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        param1
                    )

                    val flexLayout: FlexboxLayout = findViewById(R.id.photosFlexLayout)

                    val existingItemCount = flexLayout.childCount
                    // The take-photo tile is always the last child, so each thumbnail goes just
                    // before it. Adding thumbnails in list order keeps view index i matching event
                    // photo i.
                    val index: Int = existingItemCount - 1 // we have to save - 1 for takePhoto option

                    findViewById<FlexboxLayout>(R.id.photosFlexLayout).addView(imageItem, index)

                }
            }
        }
    }

    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null

    private var deletingPhotoIdx: Int = -1
    private val REMOVE_PHOTO_ACTION_DIALOG_KEY: String

    private fun checkPhotosPermissions() {
        // The check covers camera and storage only, while the request below also asks for fine
        // location; both use request code 10.
        permissionCheckResult = PermissionsHelper.checkPermissions(
            this, 10,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun reloadPhotos() {

        val flexLayout: FlexboxLayout = findViewById(R.id.photosFlexLayout)

        val existingItemCount = flexLayout.childCount

        // Every child except the last is a thumbnail. Removing index 0 that many times clears them
        // all and leaves the take-photo tile in place.
        val index: Int = existingItemCount - 1 // we have to save - 1 for takePhoto option

        for (i in 0 until index) {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).removeViewAt(0)
        }

        val eventPhotoDomains = arrayListOf<String>()
        event?.photos!!.forEach { item ->
            item.localPath?.let {
                // Photos with a null or empty local path are left out of the redraw.
                if (it.isNotEmpty())
                    eventPhotoDomains.add(it)
            }
        }
        // addToEvent is false because these paths already belong to event photos; true would add
        // each one twice.
        displayPhotos(eventPhotoDomains, false)

    }

    private fun requestPhotosPermissions() {
        PermissionsHelper.requestPermissions(
            this,
            10,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private val DRAFT_ACTION_DIALOG_KEY: String
    private val EVENT_DATE_FORMATE: String

    private fun removePhoto() {
        if (deletingPhotoIdx > -1) {
            // The view index is used as the photo list index, so views and event photos must stay
            // in the same order.
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).removeViewAt(deletingPhotoIdx)
            // The id is read before removeAt below drops the entry. A photo with no id throws
            // here.
            viewModel.deletePhoto(event?.photos?.get(deletingPhotoIdx)?.id!!)
            event?.photos?.removeAt(deletingPhotoIdx)

            // -1 means no removal is pending; the long-press and confirm paths both check for it.
            deletingPhotoIdx = -1
        }
    }

    override fun onPositiveButtonClicked(action: String) {
        if (action == REMOVE_PHOTO_ACTION_DIALOG_KEY) {
            removePhoto()
        }
       else if (action == DRAFT_ACTION_DIALOG_KEY) {
            Log.d("EventFormEntryActivity.observeViewModel: initializing draft")
            saveDraft()

        }
    }

    override fun onNegativeButtonClicked(action: String) {
        if (action == REMOVE_PHOTO_ACTION_DIALOG_KEY) {
            // Cancelling clears the pending index so a later confirm cannot remove a photo.
            deletingPhotoIdx = -1
        }
        else if (action == DRAFT_ACTION_DIALOG_KEY) {
            // Declining the draft closes the form without saving.
            finish()
        }
    }

    private fun saveDraft() {
        // Checkbox states exist only in the views until copied here, so they are read before the
        // draft is saved.
        event!!.hasHighPotential = findViewById<CheckBox>(R.id.highPotentialCheckBox)?.isChecked!!
        event!!.hasLegalObligations = findViewById<CheckBox>(R.id.notifiableCheckBox)?.isChecked!!
        viewModel.saveEventDraft(event!!)

    }

    private fun confirmSaveDraft() {
        ConfirmDialogFragment.show(
            this,
            getString(R.string.event_confirm_save_draft_title),
            getString(R.string.event_confirm_save_draft_dialog_message),
            getString(R.string.button_yes),
            getString(R.string.button_no),
            this,
            DRAFT_ACTION_DIALOG_KEY
        )
    }

     private fun submitEvent(isDeferredUpload: Boolean) {
        event?.hasHighPotential = findViewById<CheckBox>(R.id.highPotentialCheckBox)?.isChecked!!
        event?.hasLegalObligations = findViewById<CheckBox>(R.id.notifiableCheckBox)?.isChecked!!

      val submitDateTime =   Calendar.getInstance().time
        val dateToSend:Long = submitDateTime.time
        // The current time is formatted with EVENT_DATE_FORMATE in the device's default time zone,
        // then suffixed with Z below.
        val dateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
         val myDate = dateFormat.format(dateToSend)
        Log.d("formate date = $myDate")

        event?.reportedDateTime = myDate

        // Z is appended only when missing, so a second submit does not produce "...ZZ". A null
        // eventDateTime throws here.
        if (!event?.eventDateTime?.endsWith("Z")!!)
        event?.eventDateTime = "${event?.eventDateTime}Z"
        if (!event?.reportedDateTime?.endsWith("Z")!!)
            event?.reportedDateTime = "${event?.reportedDateTime}Z"


        // The flat reporter, supervisor and location fields are packed into the nested DTOs the
        // event carries on submit.
        event?.reportedBy =
            EventReportedByDto(
                event?.reportedById,
                event?.reportedBySurname,
                event?.reportedByGivenName,
                event?.reportedByType
            )
        event?.supervisor =
            EventSupervisorDto(
                event?.supervisorId,
                event?.supervisorSurname,
                event?.supervisorGivenName,
                event?.supervisorType
            )

        event?.orgStructureId = event?.orgStructureRelationshipId
        event?.location =
            LocationDto(
                event?.locationDesc,
                event?.locationLatitude,
                event?.locationLongitude
            )

        // Both branches store the event through saveNoNetEventDraft; the deferred path first marks
        // it with the pending status.
        if (!isDeferredUpload) {
            Toast.makeText(this, "Submitting the Event form...", Toast.LENGTH_LONG).show()
            viewModel.saveNoNetEventDraft(event!!)
        }
        else{
            event!!.approvalStatus  = resources.getString(R.string.pending_status_text_internal)
            viewModel.saveNoNetEventDraft(event!!)

        }
    }

    // Compresses each photo into the cache dir and uploads it against the submitted event, then archives the event
    private fun submitPhotos(eventSubmitResponse: EventSubmitResponseDto) {
        for (p in event?.photos!!) {
            android.util.Log.e("event photo", "" + p.localPath)
            if (p != null) {
                val sourceFile = Uri.parse(p.localPath)
                // The cache file takes the source's last path segment as its name. createNewFile
                // does nothing if it exists, and FileOutputStream then overwrites it.
                val imageFile = File(cacheDir, File(sourceFile.toString()).name)
                imageFile.createNewFile()
                val compressedImage = BitmapUtils.compressTo(
                    BitmapFactory.decodeStream(
                        contentResolver?.openInputStream(sourceFile)
                    ),
                    100
                )
                var fo: FileOutputStream? = null
                try {
                    fo = FileOutputStream(imageFile)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                try {
                    fo?.write(compressedImage)
                    fo?.flush()
                    fo?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)

                // MultipartBody.Part is used to send also the actual file name
                val body =
                    MultipartBody.Part.createFormData("image", imageFile.name.trim(), requestFile)
                viewModel.uploadEventPhoto(eventSubmitResponse.id, body)
            }
        }
        // The event is archived after the loop has issued an upload call for every photo.
        eventViewModel.archiveEvent(event!!, 1)
    }

    fun setupUploadWorkerQueue(event: EventDomain){

        // The worker only runs once a network connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)

            .build()

        val intData = buildInputDataForFilter(event)
        val builder = OneTimeWorkRequestBuilder<EventUploadWorker>().setInputData(intData)
            .setConstraints(constraints)
            .build()

        WorkManager
            .getInstance(  this.applicationContext)
            .enqueue(builder)
    }

    private fun buildInputDataForFilter(event:EventDomain): Data {
        val builder = Data.Builder()
        // Only the event id goes into the work input. WorkManager Data has a small size limit, so
        // the whole event is not passed.
        builder.putLong("KEY_EVENT_INPUT",event.id)
        return builder.build()
    }
}
