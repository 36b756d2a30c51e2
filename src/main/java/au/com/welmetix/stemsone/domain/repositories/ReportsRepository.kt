/*
 * Declares the reports data contract: cached reads scoped by user and company ids, remote fetches
 * that take no ids, and saves that return Completable. Most reads are Flowable streams, but the
 * rejected counts and status-wise counts return plain values at once. Action details such as logs,
 * documents, communications and suggested changes are looked up by action id only. The risk matrix
 * travels as a DTO through read, fetch and save, unlike the other report types, which use domain
 * entities.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.ActionLogDomain
import au.com.welmetix.stemsone.domain.entities.ActionSuggestedChangeDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.FrequencyRatesDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeCountDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.domain.entities.RecordStatusCountDomain
import au.com.welmetix.stemsone.domain.entities.SafetySummaryDomain

import io.reactivex.Completable
import io.reactivex.Flowable

interface ReportsRepository {
    fun getActions(userId: Int, companyId: Int): Flowable<List<ActionDomain>>

    /**
     * Keyed by action id alone, with no user or company scope, as are the other per-action lookups
     * below.
     */
    fun getCachedActionLogs(actionId: Long): Flowable<List<ActionLogDomain>>

    fun getCachedFrequencyRates(userId: Int, companyId: Int): Flowable<List<FrequencyRatesDomain>>

    fun getCachedHazardTypeCounts(userId: Int, companyId: Int): Flowable<List<HazardTypeCountDomain>>

    fun getCachedRiskMatrix(userId: Int, companyId: Int): Flowable<RiskMatrixDto>

    fun getCachedSafetySummary(userId: Int, companyId: Int): Flowable<SafetySummaryDomain>

    fun getCommunications(actionId: Long): Flowable<List<ActionCommunicationDomain>>

    fun getDocuments(actionId: Long): Flowable<List<ActionDocumentDomain>>

    /**
     * Returns a plain Int rather than a stream, so the caller's thread waits while the count is
     * computed.
     */
    fun getRejectedEventCounts(userId: Int, companyId: Int): Int

    fun getRejectedHazardCounts(userId: Int, companyId: Int): Int

    fun getRemoteFrequencyRates(): Flowable<List<FrequencyRatesDomain>>

    fun getRemoteHazardTypeCount(): Flowable<List<HazardTypeCountDomain>>

    fun getRemoteRiskMatrix(): Flowable<RiskMatrixDto>

    fun getRemoteSafetySummary(): Flowable<SafetySummaryDomain>

    /**
     * Also synchronous, giving one count entry per record status rather than a single total.
     */
    fun getStatusWiseEventCounts(userId: Int, companyId: Int): List<RecordStatusCountDomain>

    fun getStatusWiseHazardCounts(userId: Int, companyId: Int): List<RecordStatusCountDomain>

    fun getSuggestedChanges(actionId: Long): Flowable<List<ActionSuggestedChangeDomain>>

    /**
     * Takes no user or company ids, so any scoping must come from the implementation.
     */
    fun getUnreadNews(): Flowable<List<NewsItemDomain>>

    fun getUnreadRejectedEvents(userId: Int, companyId: Int): Flowable<List<EventDomain>>

    fun getUnreadRejectedHazards(userId: Int, companyId: Int): Flowable<List<HazardDomain>>

    fun getUnreadUpdates(): Flowable<List<Update>>

    fun saveFrequencyRates(vararg count: FrequencyRatesDomain): Completable

    fun saveHazardTypeCounts(vararg count: HazardTypeCountDomain): Completable

    /**
     * The only save that takes a SessionContext; the other saves receive domain values only.
     */
    fun saveRemoteRiskMatrix(riskMatrixDto: RiskMatrixDto, sessionContext: SessionContext): Completable

    fun saveSafetySummary(summary: SafetySummaryDomain): Completable
}
