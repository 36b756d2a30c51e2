/*
 * Uploads one locally cached hazard report to the server in the background. doWork reads the local
 * hazard id from the input data, loads the cached hazard with its actions and photos from
 * HazardRepository, and passes it to submitToServer. submitToServer copies it into a business
 * Hazard and sends it through HazardManager. On success it stores the server copy locally and
 * uploads each photo against the new server id. Repository calls block on their Rx results on the
 * worker's own thread.
 */
package au.com.welmetix.stemsone.services

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.Action
import au.com.welmetix.stemsone.business.hazards.Hazard
import au.com.welmetix.stemsone.business.hazards.HazardManager
import au.com.welmetix.stemsone.business.hazards.HazardPhoto
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.utils.Constants
import au.com.welmetix.stemsone.utils.Utils
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements KoinComponent so the repository can be injected by property delegation, since
 * WorkManager constructs the worker itself.
 */
class HazardUploadWorker(private val context : Context , workerParams: WorkerParameters) : Worker(context, workerParams), KoinComponent {

    private val hazardRepository: HazardRepository by inject()

    override fun doWork(): Result {
        val inputData = inputData
        // An id of 0 is treated as missing, because getLong returns the 0L default when the key is
        // absent.
        val localHazardId = inputData.getLong(Constants.KEY_HAZARD_INPUT, 0L)
        if (localHazardId != 0L){
            // blockingFirst waits for the first emission; a null hazard falls through to the log
            // and Result.failure.
            val localHazard = hazardRepository.getCachedHazard(localHazardId).blockingFirst()
            localHazard?.let { hazardDomain ->
                val localActions = hazardRepository.getCachedActions(localHazardId).blockingFirst()
                // Actions and photos are copied into fresh ArrayLists on the domain object, which
                // submitToServer then reads.
                localActions?.let { it1 -> hazardDomain.actions = ArrayList(it1) }
                val localPhotos = hazardRepository.getCachedPhotos(localHazardId).blockingFirst()
                localPhotos?.let { it1 -> hazardDomain.photos = ArrayList(it1) }
                submitToServer(hazardDomain, context)
                // Success depends only on finding the cached hazard; errors raised inside the try
                // block of submitToServer are logged there, not returned.
                return Result.success()
            }?: kotlin.run { Log.d("HazardWorker", "local HazardReport failure null case") }
        }else{
            Log.d("HazardWorker", "local HazardReport failure null case")
        }

        return Result.failure()
    }

    /**
     * Only localPath is carried over for each photo, and each action takes companyId and userId
     * from its parent hazard.
     */
    private fun submitToServer(hazardDomain: HazardDomain, context: Context) {
        val hazard = Hazard()
        val actions: ArrayList<Action> = ArrayList()
        val photos:ArrayList<au.com.welmetix.stemsone.business.hazards.HazardPhoto> = ArrayList()
        if (hazardDomain.photos.isNotEmpty()){
            hazardDomain.photos.forEach { hazardPhoto ->
               val nPhoto = au.com.welmetix.stemsone.business.hazards.HazardPhoto()
                nPhoto.localPath = hazardPhoto.localPath
                photos.add(nPhoto)
            }
        }
        if (hazardDomain.actions.isNotEmpty()){
            hazardDomain.actions.forEach { hazardAction ->
                val action  = Action()
                // toInt keeps only the low 32 bits, so an id above Int.MAX_VALUE would change
                // value.
                action.id = hazardAction.id.toInt()
                action.action = hazardAction.action
                action.companyId = hazardDomain.companyId
                action.userId = hazardDomain.userId
                actions.add(action)
            }
        }
        hazard.setAction(hazardDomain.action)
        hazard.setSuggestedActions( actions)
        hazard.setId(hazardDomain.id.toInt())
        hazard.setUserId(hazardDomain.userId)
        hazard.setCompanyId(hazardDomain.companyId)
        hazard.setArchived(hazardDomain.archived)
        hazard.setDate(hazardDomain.date)
        hazard.setTitle(hazardDomain.title)
        hazard.setDescription(hazardDomain.description)
        hazard.setLocation(hazardDomain.location)
        // Latitude and longitude must be non-null here; !! throws NullPointerException, and this
        // line runs before the try block below.
        hazard.setLocationLatitude(hazardDomain.locationLatitude!!)
        hazard.setLocationLongitude(hazardDomain.locationLongitude!!)
        hazard.setApprovalStatus(hazardDomain.approvalStatus)
        hazard.setReportedBy(hazardDomain.reportedBy)
        hazard.setReportedByName(hazardDomain.reportedByName)
        hazard.setReportedByType(hazardDomain.reportedByType)
        hazard.setDateProcessed(hazardDomain.dateProcessed)
        hazard.setTypeId(hazardDomain.typeId)
        hazard.setOrgStructureId(hazardDomain.orgStructureId)
        hazard.setServerId(hazardDomain.serverId)
        hazard.setStatusId(hazardDomain.statusId)
        hazard.setSubTypeId(hazardDomain.subTypeId)
        hazard.setEliminatedComment(hazardDomain.eliminatedComment)
        hazard.setPhotos( photos)

        // insert new report into web
        try {
            val manager = HazardManager(context)
            val operationResult = manager.submitHazard(hazard)
            if (!operationResult.hasError()) {
                run {
                    // The comparison against the internal pending status string is case-sensitive;
                    // only pending reports are archived locally before the submitted copy is
                    // stored.
                    if (hazardDomain.approvalStatus
                            .equals(
                                context.resources.getString(R.string.pending_status_text_internal),
                                ignoreCase = false
                            )
                    ) {
                        hazardRepository.
                        archiveHazard(hazardDomain.userId, hazardDomain.companyId, hazardDomain.id, 1).
                        blockingAwait()
                    }
                    val submittedHazard = operationResult.getData()
                    // The server id from the response replaces the local one and the id is
                    // cleared, so the row inserted below carries the server identity with the
                    // submitted status.
                    hazardDomain.serverId = submittedHazard.getServerId()
                    hazardDomain.id = 0
                    hazardDomain.approvalStatus = context.resources.getString(R.string.submitted_status_text_internal)

                    hazardRepository.
                    insertBackgroundSubmittedHazard(hazardDomain).
                    blockingAwait()
                    // Photos are sent only after the hazard insert, because each upload is keyed
                    // by the server id from the response; null entries are skipped.
                    if (hazard.getPhotos().size > 0) {
                        for (photo in hazard.getPhotos()) {
                            if (photo == null) {
                                continue
                            }
                            manager.submitPhoto(submittedHazard.getServerId(), photo.getLocalPath()
                            ).hasError()
                        }
                    }
                }
            } else {
                Log.e("HazardWorker", "local HazardReport failure null case")
            }
        } catch (e: Exception) {
            // An exception from submission, archiving, insertion or photo upload ends up here and
            // is only logged.
            Utils.LogError(e)
        }

    }
}
