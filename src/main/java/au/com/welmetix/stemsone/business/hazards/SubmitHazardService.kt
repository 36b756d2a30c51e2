/*
 * Turns a HazardDomain passed in the intent into a Hazard with its actions and photos, submits it
 * through HazardManager, then stores a submitted copy locally and uploads each photo. Every stage
 * is reported to listeners as a local HAZARDS_SUBMIT_PROGRESS broadcast carrying an error flag,
 * message, progress value and titles. onHandleIntent must set the manager field before anything
 * broadcasts, because broadCast dereferences it with !!. On success a draft is first archived,
 * then a copy keyed by the returned server id is inserted as a new submitted record.
 */
package au.com.welmetix.stemsone.business.hazards

import android.app.IntentService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.Action
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.business.intents.IntentActions
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.utils.Utils
import org.koin.android.ext.android.inject
import java.util.Locale

class SubmitHazardService : IntentService("SubmitHazardService") {
    private val hazardRepository: HazardRepository by inject()

    /**
     * Stays null until onHandleIntent assigns it; broadCast requires it to be set.
     */
    private var manager: LocalBroadcastManager? = null

    override fun onHandleIntent(intent: Intent?) {

        // Assigned before the null check so that the null-intent branch can already broadcast its
        // error.
        manager = LocalBroadcastManager.getInstance(applicationContext)

        if (intent == null) {
            Utils.Log("SubmitHazardService.onHandleIntent: intent was null")
            broadCastError(applicationContext.getString(R.string.generic_error_message))
            return
        }

        val hazardKey: HazardDomain = intent.getParcelableExtra<HazardDomain>(BundleKeys.HAZARD_KEY)

        val hazard = Hazard()
        val actions = arrayListOf<Action>()
        val photos = arrayListOf<HazardPhoto>()

        if (hazardKey.photos.any()) {
            hazardKey.photos.forEach {
                val p = HazardPhoto()
                p.localPath = it.localPath
                photos.add(p)
            }
        }

        if (hazardKey.actions.any()) {
            hazardKey.actions.forEach {
                val newAction = Action()
                newAction.id = it.id.toInt()
                newAction.action = it.action
                newAction.companyId = hazardKey.companyId
                newAction.userId = hazardKey.userId
                actions.add(newAction)
            }
        }

        hazard.action = hazardKey.action
        hazard.suggestedActions = actions
        hazard.id = hazardKey.id.toInt()
        hazard.userId = hazardKey.userId
        hazard.companyId = hazardKey.companyId
        hazard.isArchived = hazardKey.archived
        hazard.date = hazardKey.date
        hazard.title = hazardKey.title
        hazard.description = hazardKey.description
        hazard.location = hazardKey.location
        hazard.locationLatitude = hazardKey.locationLatitude!!
        hazard.locationLongitude = hazardKey.locationLongitude!!
        hazard.approvalStatus = hazardKey.approvalStatus
        hazard.reportedBy = hazardKey.reportedBy
        hazard.reportedByName = hazardKey.reportedByName
        hazard.reportedByType = hazardKey.reportedByType
        hazard.dateProcessed = hazardKey.dateProcessed
        hazard.typeId = hazardKey.typeId
        hazard.orgStructureId = hazardKey.orgStructureId
        hazard.serverId = hazardKey.serverId
        hazard.statusId = hazardKey.statusId
        hazard.subTypeId = hazardKey.subTypeId
        hazard.eliminatedComment = hazardKey.eliminatedComment
        hazard.photos = photos

        try {
            // This local HazardManager shadows the LocalBroadcastManager field by name; broadCast
            // still reads the field.
            val manager = HazardManager(applicationContext)
            // Progress starts at 15 before the network call; the submitted step moves it to 30.
            broadCast(false, null, 15f, applicationContext.getString(R.string.hazard_progress_submitting), null)

            val submitHazardResult = manager.submitHazard(hazard)

            // On a submit error nothing is archived or inserted locally.
            if (submitHazardResult.hasError()) {
                broadCastError(submitHazardResult.error)

            } else {
                // Only a hazard whose status equals the internal draft string is archived, with
                // flag 1; blockingAwait holds this worker thread until the repository finishes.
                if (hazardKey.approvalStatus == applicationContext.resources.getString(R.string.draft_status_text_internal))
                    hazardRepository.archiveHazard(hazardKey.userId, hazardKey.companyId, hazardKey.id, 1).blockingAwait()

                var progress = 30f
                // hazardKey.id is still the original local id here; the final success broadcast
                // sends it after it has been reset to 0.
                broadCast(false, null, progress, applicationContext.getString(R.string.hazard_progress_submitted), null, hazardKey.id)

                // it was successful so store this hazard again as a new submitted record
                val newHazardIntId = 0L
                hazardKey.serverId = submitHazardResult.data.serverId
                // Id 0, together with the zeroed action and photo ids below, makes insertAll store
                // new rows instead of reusing the draft's.
                hazardKey.id = newHazardIntId
                val submittedHazardString = applicationContext.resources.getString(R.string.submitted_status_text_internal)
                hazardKey.approvalStatus = submittedHazardString
                // A reopened draft's actions and photos keep their rows on the archived draft, so
                // they are stored again as new rows of this copy.
                hazardKey.actions.forEach { it.id = 0 }
                hazardKey.photos.forEach { it.id = 0 }

                //this will insert in DB the new submitted Hazard
                hazardRepository.insertAll(hazardKey).blockingAwait()

                // Keeps only the last failed photo's message; the remaining uploads still run
                // after a failure.
                var photoError: String? = null
                val photosCount = hazard.photos.size
                if (photosCount > 0) {
                    progress = 30f
                    // Photos share the span from 30 to 90: with 3 photos each adds 20, giving 50,
                    // 70 and 90 before the final broadcast jumps to 100.
                    val filesProgress = (60f / photosCount)
                    var i = 0

                    hazard.photos.forEach {
                        // Null entries are skipped and not counted in i, so the subtitle may never
                        // reach photosCount.
                        if (it != null) {
                            progress += filesProgress
                            i++
                            val progressSubTitle = String.format(Locale.getDefault(), "%d/%d", i, photosCount)
                            broadCast(false, null, progress, applicationContext.getString(R.string.hazard_progress_photo_uploading), progressSubTitle)

                            // Each upload pairs the server id returned by submitHazard with the
                            // photo's local file path.
                            val submitHazardPhotoResult = manager.submitPhoto(submitHazardResult.data.serverId, it.localPath)

                            // A failed photo is reported once the others have been sent.
                            if (submitHazardPhotoResult.hasError())
                                photoError = submitHazardPhotoResult.error ?: applicationContext.getString(R.string.generic_error_message)
                        }


                    }
                }

                // A photo failure is broadcast as an error even though the hazard itself was
                // submitted and stored.
                if (photoError != null) broadCastError(photoError)
                else broadCast(false, null, 100f, applicationContext.getString(R.string.hazard_progress_done), null, hazardKey.id)
            }


        } catch (e: Exception) {
            // Any exception from the submit, the repository or an upload ends here; e.message may
            // be null and is broadcast as is.
            Utils.LogError(e)
            broadCastError(e.message)
        }
    }


    private fun broadCastError(error: String?) {
        // Error broadcasts always carry progress 0 and the default hazard id 0.
        broadCast(true, error, 0f, null, null)
    }

    /**
     * hazardId defaults to 0; only the submitted and done broadcasts pass hazardKey.id.
     */
    private fun broadCast(hasErrors: Boolean, error: String?, progress: Float, progressTitle: String?, progressSubTitle: String?, hazardId: Long = 0) {
        val broadCastIntent = Intent(IntentActions.HAZARDS_SUBMIT_PROGRESS)
        broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT)
        broadCastIntent.putExtra(BundleKeys.HAS_ERROR_KEY, hasErrors)
        broadCastIntent.putExtra(BundleKeys.ERROR_KEY, error)
        broadCastIntent.putExtra(BundleKeys.PROGRESS_KEY, progress)
        broadCastIntent.putExtra(BundleKeys.PROGRESS_TITLE_KEY, progressTitle)
        broadCastIntent.putExtra(BundleKeys.PROGRESS_SUB_TITLE_KEY, progressSubTitle)
        broadCastIntent.putExtra(BundleKeys.HAZARD_ID_KEY, hazardId)
        // Throws if called before onHandleIntent has set the manager.
        manager!!.sendBroadcast(broadCastIntent)
    }
}
