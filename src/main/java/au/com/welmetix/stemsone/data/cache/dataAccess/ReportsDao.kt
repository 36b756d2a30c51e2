/*
 * Room queries behind report and dashboard figures. Some read directly from the cached actions,
 * events, hazards and news tables; others use the cached report tables for hazard type counts,
 * frequency rates, the safety summary and the risk matrix with its rows, columns, groups and
 * scores. Each report table has a read, an insert and a delete, all filtered by the same user and
 * company id column pair, so a refresh is a delete followed by an insert; REPLACE on its own would
 * leave old rows that are missing from the new set. The counts, status groupings and risk part
 * lists return plain Int or List rather than an Rx type and run synchronously, so Room rejects
 * them on the main thread unless the database allows it.
 */
package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.welmetix.stemsone.data.cache.entities.ActionsData
import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.data.cache.entities.FrequencyRatesData
import au.com.welmetix.stemsone.data.cache.entities.HazardData
import au.com.welmetix.stemsone.data.cache.entities.HazardTypeCountData
import au.com.welmetix.stemsone.data.cache.entities.NewsItemData
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnData
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnGroupsData
import au.com.welmetix.stemsone.data.cache.entities.RiskMatrixData
import au.com.welmetix.stemsone.data.cache.entities.RiskRowData
import au.com.welmetix.stemsone.data.cache.entities.RiskRowGroupsData
import au.com.welmetix.stemsone.data.cache.entities.RiskScoreData
import au.com.welmetix.stemsone.data.cache.entities.SafetySummaryData
import au.com.welmetix.stemsone.domain.entities.RecordStatusCountDomain

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface ReportsDao {

    /**
     * Returns only actions whose action_isArchive is 0, whereas ActionsDao.getAll returns archived
     * actions as well.
     */
    @Query("SELECT * FROM actions WHERE action_isArchive = 0 and action_userId = :userId AND action_companyId = :companyId")
    fun getCachedActions(userId: Int, companyId: Int): Flowable<List<ActionsData>>

    @Query("SELECT * FROM hazardTypeCount WHERE hazard_userId = :userId AND hazard_companyId = :companyId")
    fun getHazardTypeCounts(userId: Int, companyId: Int): Flowable<List<HazardTypeCountData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHazardTypeCount(vararg counts: HazardTypeCountData): Completable

    /**
     * Clears only this user and company's counts; call it before insertHazardTypeCount to replace
     * the whole set.
     */
    @Query("DELETE FROM hazardTypeCount WHERE hazard_userId = :userId AND hazard_companyId = :companyId")
    fun deleteHazardTypeDistribution(userId: Int, companyId: Int): Completable

    @Query("select * from frequencyRates  where fr_userId==:userId and fr_companyId =:companyId")
    fun getFrequencyRates(userId: Int, companyId: Int): Flowable<List<FrequencyRatesData>>

    @Query("DELETE FROM frequencyRates WHERE fr_userId = :userId AND fr_companyId = :companyId")
    fun deleteFrequencyRates(userId: Int, companyId: Int): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFrequencyRates(vararg counts: FrequencyRatesData): Completable

    /**
     * Not filtered by user or company: returns every newsitem row whose archive and viewed flags
     * are both 0.
     */
    @Query("select * from newsitem where newsItem_isArchive = 0 and newsItem_isViewed = 0")
    fun getUnreadNews(): Flowable<List<NewsItemData>>

    /**
     * Selects the user and company's hazards with hazard_serverId 0 and applies no viewed filter;
     * getRejectedHazardsCount adds hazard_isViewed 0 to the same condition.
     */
    @Query("select * from hazards where hazard_serverId = 0 and userId= :userId and companyId = :companyId")
    fun getUnreadRejectedHazards(userId: Int, companyId: Int): Flowable<List<HazardData>>

    /**
     * Rejected events, newest event_updateTimestamp first. Viewed ones are included, while
     * getRejectedEventsCount counts only unviewed ones.
     */
    @Query("select * from events where event_status = 'REJECTED' and userId= :userId and companyId = :companyId order by event_updateTimestamp desc")
    fun getUnreadRejectedEvents(userId: Int, companyId: Int): Flowable<List<EventData>>

    /**
     * Synchronous count that returns 0 when nothing matches. For example, three rejected events of
     * which one has event_isViewed 1 give 2.
     */
    @Query("select count(*) from events where event_status = 'REJECTED' and event_isViewed == 0 and userId= :userId and companyId = :companyId")
    fun getRejectedEventsCount(userId: Int, companyId: Int): Int

    @Query("select count(*) from hazards where hazard_serverId = 0 and hazard_isViewed == 0 and userId= :userId and companyId = :companyId")
    fun getRejectedHazardsCount(userId: Int, companyId: Int): Int

    /**
     * The aliases status and count map each group onto RecordStatusCountDomain. Statuses DRAFT,
     * DRAFT and CLOSED give two items, (DRAFT, 2) and (CLOSED, 1); a status with no rows is absent
     * from the list rather than given a count of 0.
     */
    @Query("select event_status as status, count(*) as count from events where userId= :userId and companyId = :companyId group by event_status")
    fun getEventStatusCounts(userId: Int, companyId: Int): List<RecordStatusCountDomain>

    @Query("select hazard_status as status, count(*) as count from hazards where userId= :userId and companyId = :companyId group by hazard_status")
    fun getHazardStatusCounts(userId: Int, companyId: Int): List<RecordStatusCountDomain>

    /**
     * The Maybe completes empty when no summary is cached; if several rows match, only one is
     * returned.
     */
    @Query("select * from SafetySummary where ss_userId==:userId and ss_companyId =:companyId")
    fun getSafetySummary(userId: Int, companyId: Int): Maybe<SafetySummaryData>

    @Query("DELETE FROM SafetySummary WHERE ss_userId = :userId AND ss_companyId = :companyId")
    fun deleteSafetySummaryReport(userId: Int, companyId: Int): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSafetySummary(summary: SafetySummaryData): Completable

    /**
     * Single-row Flowable: it emits nothing until a matching row exists, then re-emits after each
     * change to riskMatrix.
     */
    @Query("select * from riskMatrix where rm_userId==:userId and rm_companyId =:companyId")
    fun getRiskMatrix(userId: Int, companyId: Int): Flowable<RiskMatrixData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskMatrixData(riskMatrixData: RiskMatrixData): Completable

    @Query("DELETE FROM riskMatrix WHERE rm_userId = :userId AND rm_companyId = :companyId")
    fun deleteRiskMatrix(userId: Int, companyId: Int): Completable

    /**
     * Synchronous list read that returns an empty list when nothing is cached; the column, group
     * and score reads below follow the same pattern and must also run off the main thread.
     */
    @Query("select * from riskrows where rr_userId==:userId and rr_companyId =:companyId")
    fun getRiskRows(userId: Int, companyId: Int): List<RiskRowData>

    /**
     * REPLACE overwrites rows with the same key, but rows missing from this call remain, so
     * deleteRiskRows should run first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskRowData(vararg riskRowData: RiskRowData): Completable

    @Query("DELETE FROM riskrows WHERE rr_userId = :userId AND rr_companyId = :companyId")
    fun deleteRiskRows(userId: Int, companyId: Int): Completable

    @Query("select * from riskcolumns where rc_userId==:userId and rc_companyId =:companyId")
    fun getRiskColumns(userId: Int, companyId: Int): List<RiskColumnData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskColumnData(vararg riskColumnData: RiskColumnData): Completable

    @Query("DELETE FROM riskcolumns WHERE rc_userId = :userId AND rc_companyId = :companyId")
    fun deleteRiskColumns(userId: Int, companyId: Int): Completable

    @Query("select * from riskRowGroups where run_userId==:userId and run_companyId =:companyId")
    fun getRiskRowGroups(userId: Int, companyId: Int): List<RiskRowGroupsData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskRowGroupsData(vararg riskRowGroupsData: RiskRowGroupsData): Completable

    @Query("DELETE FROM riskRowGroups WHERE run_userId = :userId AND run_companyId = :companyId")
    fun deleteRiskRowGroups(userId: Int, companyId: Int): Completable

    @Query("select * from riskColumnGroups where cgn_userId==:userId and cgn_companyId =:companyId")
    fun getRiskColumnGroups(userId: Int, companyId: Int): List<RiskColumnGroupsData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskColumnGroupsData(vararg riskColumnGroupsData: RiskColumnGroupsData): Completable

    @Query("DELETE FROM riskColumnGroups WHERE cgn_userId = :userId AND cgn_companyId = :companyId")
    fun deleteRiskColumnGroups(userId: Int, companyId: Int): Completable

    @Query("select * from riskscores where rs_userId==:userId and rs_companyId =:companyId")
    fun getRiskScores(userId: Int, companyId: Int): List<RiskScoreData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRiskScoreData(vararg riskScoreData: RiskScoreData): Completable

    /**
     * Clears only this user and company's scores; call it before insertRiskScoreData to replace
     * the set.
     */
    @Query("DELETE FROM riskscores WHERE rs_userId = :userId AND rs_companyId = :companyId")
    fun deleteRiskScores(userId: Int, companyId: Int): Completable
}
