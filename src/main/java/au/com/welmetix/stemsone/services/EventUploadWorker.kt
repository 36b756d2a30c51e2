/*
 * Rebuilds a locally cached event and submits it to the server as background work. doWork takes
 * the local event id from the input data, loads the event and its details, environment amounts,
 * persons involved, actions and photos from EventRepository with blocking calls, then hands it to
 * uploadEvent. uploadEvent ensures a session, maps the event to an EventSubmitDto and uploads it;
 * a nonzero server id sets eventSubmitted, which doWork reads afterwards to choose success or
 * retry. If photos exist, submitPhotos uploads each one before archiving; otherwise uploadEvent
 * archives at once, by archiving the cached event and inserting a copy marked as submitted.
 */
package au.com.welmetix.stemsone.services

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.data.remote.dtos.EventReportedByDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSupervisorDto
import au.com.welmetix.stemsone.data.remote.dtos.LocationDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.repositories.EventRepository
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import au.com.welmetix.stemsone.utils.BitmapUtils
import au.com.welmetix.stemsone.utils.Constants
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.KoinComponent
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import au.com.welmetix.stemscommon.logging.Log as StemsLog

class EventUploadWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams),
    KoinComponent {

    /**
     * Evaluated when the worker is constructed, unlike the lazy dependencies below, so Koin must
     * already be started when the worker is created.
     */
    private val rootScope = getKoin().rootScope

    private val eventsUseCase: EventsUseCase by lazy { rootScope.get() }
    private val eventRepository: EventRepository by lazy { rootScope.get() }
    private val authProvider: AuthenticationProvider by lazy { rootScope.get() }
    /**
     * Set only inside uploadEvent after the server returns a nonzero id; doWork reads it once
     * uploadEvent has returned.
     */
    private var eventSubmitted = false
    override fun doWork(): Result {

        // 0 is both the default for a missing key and the value treated as no event, which ends in
        // failure without retry.
        val localEventDetailsId: Long = inputData.getLong(Constants.KEY_EVENT_INPUT, 0)
        if (localEventDetailsId != 0L) {
            // blockingFirst makes the worker thread wait for each repository stream, so every load
            // finishes before the upload starts.
            val event = eventRepository.getCachedEvent(localEventDetailsId).blockingFirst()
            if (event != null) {
                val eventDetailsList =
                    eventRepository.getAllCachedEventDetails(localEventDetailsId).blockingFirst()
                if (eventDetailsList != null) {
                    // Each detail is filled in place through its index, with its children looked
                    // up in their own tables by that detail's id.
                    eventDetailsList.forEachIndexed { index, eventDetails ->
                        val environmentAmountList =
                            eventRepository.getCachedEnvironmentAmounts(eventDetails.id)
                                .blockingFirst()
                        if (!environmentAmountList.isNullOrEmpty()) {
                            eventDetailsList[index].environmentAmounts.addAll(environmentAmountList)
                        }

                        val personsInvolved =
                            eventRepository.getCachedPersonsInvolved(eventDetails.id)
                                .blockingFirst()
                        if (!(personsInvolved.isNullOrEmpty())) {
                            eventDetailsList[index].personsInvolved.addAll(personsInvolved)
                        }
                    }
                    // The filled list is copied into a new ArrayList before being set on the
                    // event; a null list leaves event.eventDetails as it was.
                    event.eventDetails = ArrayList(eventDetailsList)
                }
                val actions =
                    eventRepository.getCachedActions(localEventDetailsId).blockingFirst()
                // A null result leaves the event's existing actions and photos untouched.
                if (actions != null)
                    event.suggestedActions = ArrayList(actions)
                val photos =
                    eventRepository.getCachedPhotos(localEventDetailsId).blockingFirst()
                if (photos != null)
                    event.photos = ArrayList(photos)
                uploadEvent(event)
                // Success is returned once the event is submitted, or when no one is signed in. A
                // session failure or an id of 0 leaves the cached event in place and the work is
                // retried.
                return if (eventSubmitted || !authProvider.hasSession()) Result.success() else Result.retry()
            }
            // Reached when no cached event exists for the id; failure means WorkManager will not
            // retry.
            Log.d("EventUploadWorker", "local EventReport failure null case")
            return Result.failure()
        }
        Log.d("EventUploadWorker", "local EventReport failure null case")
        return Result.failure()

    }

    private fun uploadEvent(event: EventDomain) {
        // If the session cannot be ensured, nothing is uploaded and eventSubmitted stays false, so
        // doWork retries only while a session exists.
        val ensureSession = eventsUseCase.ensureSession().blockingFirst()
        if (ensureSession.success) {
            StemsLog.d("EventsUploadWorker.postEvent: session ensured")

            val currentSession = authProvider.currentSession
            // The non-null assertions throw if the current session, its sub or its companyId is
            // null.
            event.userId = currentSession?.sub!!
            event.companyId = currentSession?.companyId!!

            // The nested reporter, location and supervisor objects are built from the event's flat
            // fields and replace whatever fromDomain set.
            val eventSubmitDto = EventSubmitDto.fromDomain(event)
            eventSubmitDto.reportedBy = EventReportedByDto(
                event.reportedById,
                event.reportedBySurname,
                event.reportedByGivenName,
                event.reportedByType
            )

            eventSubmitDto.location = LocationDto(
                event.locationDesc,
                event.locationLatitude,
                event.locationLongitude
            )
            eventSubmitDto.supervisor = EventSupervisorDto(
                event.supervisorId,
                event.supervisorSurname,
                event.supervisorGivenName,
                event.supervisorType
            )
            eventSubmitDto.orgStructureId = event.orgStructureRelationshipId




            // The result is cast to EventSubmitResponseDto, so any other type throws; an id of 0
            // is treated as not submitted and nothing is archived.
            val eventSubmitResponse =
                eventRepository.uploadEvent(eventSubmitDto).blockingFirst() as EventSubmitResponseDto
            if (eventSubmitResponse.id != 0) {
                Log.d("EventUploadWorker", "Event submitted successfully.")
                eventSubmitted = true

                val eventPhotos = event.photos
                if (!eventPhotos.isNullOrEmpty()) {
                    submitPhotos(eventSubmitResponse, event)

                } else {

                    // The cached record is archived under the user, company and local id before
                    // the submitted copy is saved.
                    eventRepository.archiveEvent(
                        event.userId,
                        event.companyId,
                        event.id,
                        1
                    ).blockingAwait()
                    // The id is reset and the server id and submitted status are set before the
                    // copy is inserted.
                    event.id = 0
                    event.serverId = eventSubmitResponse.id
                    event.approvalStatus =
                        applicationContext.resources.getString(R.string.submitted_status_text_internal)
                    eventRepository.insertBackgroundSubmittedEvent(event).blockingAwait()

                }
            }

        } else {
            Log.d("EventUploadWorker", "session failure case")
        }


    }

    /**
     * Each photo is copied into the cache directory, decoded, compressed at quality 100, written
     * back and sent as the multipart part "image"; an exception is logged per photo and the loop
     * moves on.
     */
    private fun submitPhotos(eventSubmitResponse: EventSubmitResponseDto, event: EventDomain) {
        for (file in event.photos) {

            Log.e("event photo", "" + file.localPath)

            if (file != null) {
                val imageUri = Uri.parse(file.localPath)
                try {
                    val imagefile = File(applicationContext.cacheDir, File(imageUri.toString()).name)
                    imagefile.createNewFile()

                    // use closes the input stream once the bitmap is decoded.
                    val yourSelectedImage = applicationContext.contentResolver?.openInputStream(imageUri).use {
                        BitmapFactory.decodeStream(it)
                    }
                    val byteArray: ByteArray = BitmapUtils.compressTo(yourSelectedImage, 100)

                    //write the bytes in file
                    var fileOutputStream: FileOutputStream? = null
                    // If the stream cannot be opened it stays null, the safe calls below skip the
                    // write, and the empty file created above is still uploaded.
                    try {
                        fileOutputStream = FileOutputStream(imagefile)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutputStream?.write(byteArray)
                        fileOutputStream?.flush()
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    val requestBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), imagefile)
                    // The check looks anywhere in the name, so "42" is sent as "42.jpg" while
                    // "a.png" keeps its name.
                    val fileName =
                        if (imagefile.name.contains(".jpg") || imagefile.name.contains(".jpeg") || imagefile.name.contains(
                                ".png"
                            )
                        ) "" else ".jpg"

                    val body = MultipartBody.Part.createFormData(
                        "image", "${imagefile.name.trim()}$fileName",
                        requestBody
                    )
                    eventRepository.uploadPhotosForEvent(eventSubmitResponse.id, body)
                        .blockingFirst()
                } catch (exception: Exception) {
                    StemsLog.log(exception)
                }
            }


        }

        // Archiving runs after the loop whatever happened to the individual photos, so failed
        // photos are not retried.
        eventRepository.archiveEvent(event.userId, event.companyId, event.id, 1).blockingAwait()
        event.id = 0
        event.serverId = eventSubmitResponse.id
        event.approvalStatus =
            applicationContext.resources.getString(R.string.submitted_status_text_internal)
        eventRepository.insertBackgroundSubmittedEvent(event).blockingAwait()

    }


}
