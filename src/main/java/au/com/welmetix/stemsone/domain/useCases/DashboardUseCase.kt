/*
 * Builds the dashboard, sync and risk-matrix streams. Each method wraps blocking calls in
 * Flowable.create: it checks the session through ensureSession, reads from ReportsRepository or
 * SyncProvider, emits at most one item and then completes. getDashboardData gathers cached
 * summaries, counts, unread items and actions. It then fills each action's child lists before
 * packing everything into one DashboardDomain. Every call uses blockingFirst, so the work runs on
 * whatever thread subscribes.
 */
package au.com.welmetix.stemsone.domain.useCases

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.DashboardDomain
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class DashboardUseCase(
    private val authProvider: AuthenticationProvider,
    private val repository: ReportsRepository,
    private val syncProvider: SyncProvider
) : BaseUseCase(authProvider) {

    /**
     * Retrieves the dashboard data for the currently logged in user
     *
     * @return Flowable<TypedResult<DashboardDomain>> - dashboard data
     */
    fun getDashboardData(): Flowable<TypedResult<DashboardDomain>> {
        return Flowable.create({ emitter ->
            val sessionResult = this.ensureSession(true).blockingFirst()

            if(!sessionResult.success) {
                // A "400" error from the session check is passed on as the result's error, so
                // callers can tell it apart from other session failures, which emit a bare
                // TypedResult(false).
                if (sessionResult.error == "400") {
                    emitter.onNext(TypedResult(false, "400"))
                } else {
                    emitter.onNext(TypedResult(false))
                }
            } else {
                val session = authProvider.getCurrentSession()
                // The session must carry both sub and companyId. A null session or a missing field
                // throws a NullPointerException inside create, and Flowable.create turns that into
                // onError.
                val userId = session?.sub!!
                val companyId = session.companyId!!

                val safetySummary = repository.getCachedSafetySummary(userId, companyId).blockingFirst()
                // The cached hazard type counts are copied into a new ArrayList before being
                // stored in the domain object.
                val hazardTypeCounts = ArrayList(repository.getCachedHazardTypeCounts(userId, companyId).blockingFirst())
                val frequencyRates = repository.getCachedFrequencyRates(userId, companyId).blockingFirst()

                // These four counts are returned directly rather than as Flowables. The rejected
                // counts are narrowed with toInt, which wraps around for values beyond the Int
                // range.
                val hazardStatusWiseCount = repository.getStatusWiseHazardCounts(userId, companyId)
                val eventStatusWiseCount = repository.getStatusWiseEventCounts(userId, companyId)

                val rejectedHazardCount = repository.getRejectedHazardCounts(userId, companyId).toInt()
                val rejectedEventCount = repository.getRejectedEventCounts(userId, companyId).toInt()

                val unreadRejectedHazards = repository.getUnreadRejectedHazards(userId, companyId).blockingFirst()
                val unreadRejectedEvents = repository.getUnreadRejectedEvents(userId, companyId).blockingFirst()

                val unreadNews = repository.getUnreadNews().blockingFirst()
                val unreadUpdates = repository.getUnreadUpdates().blockingFirst()

                // The actions are filled in place over four passes, each making one blocking
                // repository call per action. With 10 actions that adds 40 calls after this one.
                val actions = repository.getActions(userId, companyId).blockingFirst()
                actions.forEach {
                    val actionLogs = repository.getCachedActionLogs(it.id).blockingFirst()
                    // addAll appends to the lists the action already holds, so any existing
                    // entries are kept.
                    it.logs.addAll(actionLogs)
                }

                actions.forEach {
                    val suggestedChanges = repository.getSuggestedChanges(it.id).blockingFirst()
                    it.suggestedChanges.addAll(suggestedChanges)
                }

                actions.forEach {
                    val communications = repository.getCommunications(it.id).blockingFirst()
                    it.communications.addAll(communications)
                }

                actions.forEach {
                    val documents = repository.getDocuments(it.id).blockingFirst()
                    it.documents.addAll(documents)
                }

                val dashboardDomain = DashboardDomain(
                    safetySummary = safetySummary,
                    hazardTypeCounts = hazardTypeCounts,
                    frequencyRates = frequencyRates,
                    hazardStatusCountDomain = hazardStatusWiseCount,
                    eventStatusCountDomain = eventStatusWiseCount,
                    rejectedHazardCountDomain = rejectedHazardCount,
                    rejectedEventCountDomain = rejectedEventCount,
                    unreadRejectedEvents = unreadRejectedEvents,
                    unreadRejectedHazards = unreadRejectedHazards,
                    unreadNews = unreadNews,
                    unreadUpdates = unreadUpdates,
                    actions = actions
                )
                // Both branches emit exactly one TypedResult, and the onComplete below always
                // follows it.
                emitter.onNext(TypedResult(true, data = dashboardDomain))
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Gets data from the server or local cache and persists the data locally
     *
     * @return Flowable<OperationResult> - syncing successful or failed
     */
    fun syncData(): Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            val sessionResult = this.ensureSession().blockingFirst()

            // On a session failure the session's own OperationResult is forwarded unchanged, so
            // its error reaches the caller.
            if(!sessionResult.success) {
                emitter.onNext(sessionResult)
            } else {
                // Only the first result of performSync is emitted. The session is dereferenced
                // with !! on the assumption that a successful ensureSession leaves one in place.
                emitter.onNext(syncProvider.performSync(authProvider.getCurrentSession()!!).blockingFirst())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    fun getRiskMatrix(): Flowable<RiskMatrixDto> {
        return Flowable.create({ emitter ->

            val sessionResult  = this.ensureSession().blockingFirst()
            // The session is read before the success check but is dereferenced only when the check
            // passed.
            val session = authProvider.getCurrentSession()

            // When the session check fails, nothing is emitted and the stream just completes, so
            // subscribers get an empty stream instead of an error.
            if(sessionResult.success) {
                val userId = session?.sub!!
                val companyId = session.companyId!!

                emitter.onNext(repository.getCachedRiskMatrix(userId, companyId).blockingFirst())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
