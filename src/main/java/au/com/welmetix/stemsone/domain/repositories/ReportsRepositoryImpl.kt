/*
 * Moves report data between the remote report API and the local database cache, converting between
 * DTO, domain and cached entity types along the way. Remote getters map DTO streams into domain
 * objects. Save methods run blocking delete-then-insert DAO calls inside a Completable, so cached
 * rows for a user and company are replaced rather than appended. Cached getters read DAO streams
 * and map rows into domain objects; for the risk matrix they rebuild the DTO from six tables. Data
 * is only visible to cached reads that pass the same userId and companyId the save used, taken
 * from the first item or from the session context.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnData
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnGroupsData
import au.com.welmetix.stemsone.data.cache.entities.RiskMatrixData
import au.com.welmetix.stemsone.data.cache.entities.RiskRowData
import au.com.welmetix.stemsone.data.cache.entities.RiskRowGroupsData
import au.com.welmetix.stemsone.data.cache.entities.RiskScoreData
import au.com.welmetix.stemsone.data.remote.ReportsRemote
import au.com.welmetix.stemsone.data.remote.dtos.ColumnGroupsDto
import au.com.welmetix.stemsone.data.remote.dtos.ColumnsDto
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.data.remote.dtos.RowGroupsDto
import au.com.welmetix.stemsone.data.remote.dtos.RowsDto
import au.com.welmetix.stemsone.data.remote.dtos.ScoresDto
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
import au.com.welmetix.stemsone.domain.entities.SafetySummaryDomain

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Holds no state beyond the database and the remote source; every method delegates to one of them.
 */
class ReportsRepositoryImpl(private val cache: StemsOneDatabase,
                            private val remote: ReportsRemote) : ReportsRepository {

  /**
   * The DAO result is mapped one row at a time and then turned into a Flowable to fit the
   * interface signature.
   */
  override fun getCachedSafetySummary(userId: Int, companyId: Int): Flowable<SafetySummaryDomain> {
    return cache.getReportsDao().getSafetySummary(userId, companyId)
        .map { SafetySummaryDomain.fromData(it) }.toFlowable()
  }

  /**
   * Each emitted DTO becomes one domain summary. Conversion to Flowable matches the cached
   * variant, so both sources have the same type.
   */
  override fun getRemoteSafetySummary(): Flowable<SafetySummaryDomain> {
    return remote.getSafetySummary().map {
      SafetySummaryDomain.fromDto(it)
    }.toFlowable()
  }

  /**
   * The delete must run before the insert so the stored summary for this user and company is
   * replaced instead of duplicated. A null userId or companyId throws inside create, and the
   * Completable reports it as an error before anything is written.
   */
  override fun saveSafetySummary(summary: SafetySummaryDomain) =
      Completable.create {
        // blockingAwait blocks whichever thread subscribes, so the delete finishes before the
        // insert starts.
        cache.getReportsDao().deleteSafetySummaryReport(summary.userId!!, summary.companyId!!).blockingAwait()
        cache.getReportsDao().insertSafetySummary(summary.toData()).blockingAwait()
        it.onComplete()
      }


  /**
   * Each emitted list is converted element by element; an empty list stays empty.
   */
  override fun getRemoteHazardTypeCount() =
      remote.getHazardTypesCounts().map { t -> t.map { HazardTypeCountDomain.fromDto(it) } }

  /**
   * With no arguments nothing is deleted or inserted and the Completable simply completes.
   * Otherwise only the first item's userId and companyId pick the rows to delete, yet every item
   * is inserted. For example, items for user 5/company 2 and user 7/company 2 clear only user 5's
   * rows and then insert both.
   */
  override fun saveHazardTypeCounts(vararg count: HazardTypeCountDomain) =
      Completable.create {
        if (count.isNotEmpty()) {
          Log.d("ReportsRepositoryImpl.saveHazardTypeCounts: count[0].userId = ${count[0].userId}")
          Log.d("ReportsRepositoryImpl.saveHazardTypeCounts: count[0].companyId = ${count[0].companyId}")
          cache.getReportsDao().deleteHazardTypeDistribution(count[0].userId, count[0].companyId).blockingAwait()
          // The spread operator passes the converted entities as varargs in a single insert call.
          cache.getReportsDao().insertHazardTypeCount(*(count.map { it.toData() }.toTypedArray()))
              .blockingAwait()
        }
        it.onComplete()
      }

  /**
   * Returns the DAO stream with each emitted list mapped to domain counts.
   */
  override fun getCachedHazardTypeCounts(userId: Int, companyId: Int) =
      cache.getReportsDao().getHazardTypeCounts(userId, companyId)
          .map { l -> l.map { HazardTypeCountDomain.fromData(it) } }


  override fun getRemoteFrequencyRates(): Flowable<List<FrequencyRatesDomain>> {
    return remote.getFrequencyRates().map { l ->
      l.map {
        FrequencyRatesDomain.fromDto(it)
      }
    }
  }

  /**
   * Same pattern as saveHazardTypeCounts: an empty call is a no-op, and the first item's userId
   * and companyId decide which cached rates are deleted before all items are inserted.
   */
  override fun saveFrequencyRates(vararg count: FrequencyRatesDomain): Completable {
    return Completable.create {
      if (count.isNotEmpty()) {
        Log.d("ReportsRepositoryImpl.saveFrequencyRates: count[0].userId = ${count[0].userId}")
        Log.d("ReportsRepositoryImpl.saveFrequencyRates: count[0].companyId = ${count[0].companyId}")
        cache.getReportsDao().deleteFrequencyRates(count[0].userId, count[0].companyId).blockingAwait()
        cache.getReportsDao().insertFrequencyRates(*(count.map { it.toData() }.toTypedArray()))
            .blockingAwait()
      }
      it.onComplete()
    }
  }

  /**
   * This method inserts the latest remote version into the database and deletes all the previous data
   */
  override fun saveRemoteRiskMatrix(riskMatrixDto: RiskMatrixDto, sessionContext: SessionContext): Completable {
    // All six tables are keyed by sessionContext.sub and companyId. If either is null, the first
    // delete throws and no table is touched. Every delete finishes before any insert, so no rows
    // from the previous matrix are left beside the new ones.
    return Completable.create {
      Log.d("ReportsRepositoryImpl.saveRemoteRiskMatrix: id = ${riskMatrixDto.id}")
      //Delete the previously cached risk matrix data
      cache.getReportsDao().apply {
        deleteRiskMatrix(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
        deleteRiskRowGroups(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
        deleteRiskColumnGroups(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
        deleteRiskRows(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
        deleteRiskColumns(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
        deleteRiskScores(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
      }

      //Missing description and name are stored as empty strings
      if (riskMatrixDto.description.isNullOrEmpty())
        // These assignments change the caller's DTO in place, so after this call a null name or
        // description reads as an empty string there too.
        riskMatrixDto.description = ""
      if (riskMatrixDto.name.isNullOrEmpty())
        riskMatrixDto.name = ""

      //Insert into Risk Matrix
      RiskMatrixData(
          iid = 0,
          id = riskMatrixDto.id,
          name = riskMatrixDto.name!!,
          description = riskMatrixDto.description!!,
          riskScoreFormula = riskMatrixDto.riskScoreFormula!!,
          gaugeFormula = riskMatrixDto.gaugeFormula!!,
          companyId = sessionContext.companyId!!,
          userId = sessionContext.sub!!
      ).let {
        // riskScoreFormula and gaugeFormula get no default, so a null in either throws while
        // building RiskMatrixData, after the old data has already been deleted.
        cache.getReportsDao().insertRiskMatrixData(it).blockingAwait()
      }

      //Insert into Risk Row Groups
      riskMatrixDto.rowGroups.map {
        // The row group's numberOfRows is stored in the entity field numberOfColumns.
        // getCachedRiskMatrix reads that same field back into RowGroupsDto, so the value survives
        // the round trip.
        RiskRowGroupsData(
            iid = 0,
            id = it.id,
            title = it.title,
            description = it.description,
            numberOfColumns = it.numberOfRows,
            position = it.position,
            value = it.value,
            isActive = it.isActive,
            companyId = sessionContext.companyId!!,
            userId = sessionContext.sub!!
        )
      }.let {
        cache.getReportsDao().insertRiskRowGroupsData(*it.toTypedArray()).blockingAwait()
      }

      //Insert into Risk Column Groups
      riskMatrixDto.columnGroups.map {
        RiskColumnGroupsData(
            iid = 0,
            id = it.id,
            title = it.title,
            description = it.description,
            numberOfColumns = it.numberOfColumns,
            position = it.position,
            value = it.value,
            isActive = it.isActive,
            companyId = sessionContext.companyId!!,
            userId = sessionContext.sub!!
        )
      }.let {
        cache.getReportsDao().insertRiskColumnGroupsData(*it.toTypedArray()).blockingAwait()
      }

      //Insert into Risk Rows
      riskMatrixDto.rows.map {
        RiskRowData(
            iid = 0,
            id = it.id,
            groupId = it.groupId,
            title = it.title,
            description = it.description,
            position = it.position,
            value = it.value,
            isActive = it.isActive,
            companyId = sessionContext.companyId!!,
            userId = sessionContext.sub!!
        )
      }.let {
        cache.getReportsDao().insertRiskRowData(*it.toTypedArray()).blockingAwait()
      }

      //Insert into Risk Columns
      riskMatrixDto.columns.map {
        // The two branches differ only in value. Null or empty becomes an empty string and any
        // other value is kept, so a column with value null is stored as "" while "3" stays "3".
        if (it.value.isNullOrEmpty()) {
          RiskColumnData(
              iid = 0,
              id = it.id,
              groupId = it.groupId,
              title = it.title,
              description = it.description,
              position = it.position,
              value = "",
              isActive = it.isActive,
              companyId = sessionContext.companyId!!,
              userId = sessionContext.sub!!
          )
        } else {
          RiskColumnData(
              iid = 0,
              id = it.id,
              groupId = it.groupId,
              title = it.title,
              description = it.description,
              position = it.position,
              value = it.value,
              isActive = it.isActive,
              companyId = sessionContext.companyId!!,
              userId = sessionContext.sub!!
          )
        }
      }.let {
        cache.getReportsDao().insertRiskColumnData(*it.toTypedArray()).blockingAwait()
      }

      //Insert into Risk Scores
      riskMatrixDto.scores.map {
        // As with columns, only cellValue is normalised, with null or empty stored as "". The
        // score entity has no remote id of its own; its identity is carried by riskScoreId,
        // cellId, rowId and columnId.
        if (it.cellValue.isNullOrEmpty()) {
          RiskScoreData(
              id = 0,
              rowId = it.rowId,
              riskLevel = it.riskLevel,
              levelId = it.levelId,
              cellValue = "",
              cellText = it.cellText,
              riskScoreId = it.riskScoreId,
              cellId = it.cellId,
              columnId = it.columnId,
              companyId = sessionContext.companyId!!,
              userId = sessionContext.sub!!
          )
        } else {
          RiskScoreData(
              id = 0,
              rowId = it.rowId,
              riskLevel = it.riskLevel,
              levelId = it.levelId,
              cellValue = it.cellValue,
              cellText = it.cellText,
              riskScoreId = it.riskScoreId,
              cellId = it.cellId,
              columnId = it.columnId,
              companyId = sessionContext.companyId!!,
              userId = sessionContext.sub!!
          )
        }
      }.let {
        cache.getReportsDao().insertRiskScoreData(*it.toTypedArray()).blockingAwait()
      }
      // Completion is signalled only after every insert has returned; a failure in any earlier
      // step ends the Completable with an error instead.
      it.onComplete()
    }
  }

  /**
   * The DAO stream is passed through, with each emitted list mapped to domain rates.
   */
  override fun getCachedFrequencyRates(userId: Int, companyId: Int) =
      cache.getReportsDao().getFrequencyRates(userId, companyId).map {
        it.map { FrequencyRatesDomain.fromData(it) }
      }

  /**
   * The status count methods below return DAO results unchanged, with no domain mapping.
   */
  override fun getStatusWiseHazardCounts(userId: Int, companyId: Int) =
      cache.getReportsDao().getHazardStatusCounts(userId, companyId)

  override fun getStatusWiseEventCounts(userId: Int, companyId: Int) =
      cache.getReportsDao().getEventStatusCounts(userId, companyId)

  override fun getRejectedHazardCounts(userId: Int, companyId: Int) =
      cache.getReportsDao().getRejectedHazardsCount(userId, companyId)

  override fun getRejectedEventCounts(userId: Int, companyId: Int) =
      cache.getReportsDao().getRejectedEventsCount(userId, companyId)

  /**
   * Returns the raw DTO stream without mapping, matching saveRemoteRiskMatrix, which takes the DTO
   * directly.
   */
  override fun getRemoteRiskMatrix() = remote.getRiskMatrix()

  /**
   * The child collections are built when this method runs and are captured by the map lambda
   * below. Every matrix emission reuses them together with that emission's name, description and
   * formulas.
   */
  override fun getCachedRiskMatrix(userId: Int, companyId: Int): Flowable<RiskMatrixDto> {
    val rows = cache.getReportsDao().getRiskRows(userId, companyId).map { RowsDto(it.id, it.groupId, it.title, it.description, it.position, it.value, it.isActive) }

    val columns = cache.getReportsDao().getRiskColumns(userId, companyId).map { ColumnsDto(it.id, it.groupId, it.title, it.description, it.position, it.value, it.isActive) }

    val columnGroups = cache.getReportsDao().getRiskColumnGroups(userId, companyId).map { ColumnGroupsDto(it.id, it.title, it.description, it.numberOfColumns, it.position, it.value, it.isActive) }

    // numberOfColumns here holds the row count that saveRemoteRiskMatrix copied from numberOfRows.
    val rowGroups = cache.getReportsDao().getRiskRowGroups(userId, companyId).map { RowGroupsDto(it.id, it.title, it.description, it.numberOfColumns, it.position, it.value, it.isActive) }

    val scores = cache.getReportsDao().getRiskScores(userId, companyId).map { ScoresDto(it.rowId, it.riskLevel, it.levelId, it.cellValue, it.cellText, it.riskScoreId, it.cellId, it.columnId) }

    // The argument order must match RiskMatrixDto's constructor: rows, columnGroups, rowGroups,
    // columns, scores.
    return cache.getReportsDao().getRiskMatrix(userId, companyId)
        .map { RiskMatrixDto(it.id, it.name, it.description, it.riskScoreFormula, it.gaugeFormula, rows, columnGroups, rowGroups, columns, scores) }
  }

  /**
   * Rejected events and hazards are filtered by the DAO query; this layer only converts each list
   * to domain objects.
   */
  override fun getUnreadRejectedEvents(userId: Int, companyId: Int) =
      cache.getReportsDao().getUnreadRejectedEvents(userId, companyId).map { l -> l.map { EventDomain.fromData(it) } }

  override fun getUnreadRejectedHazards(userId: Int, companyId: Int) =
      cache.getReportsDao().getUnreadRejectedHazards(userId, companyId).map { l -> l.map { HazardDomain.fromData(it) } }

  /**
   * Unlike the other cached reads, news takes no user or company key.
   */
  override fun getUnreadNews() =
      cache.getReportsDao().getUnreadNews().map { l -> l.map { NewsItemDomain.fromData(it) } }

  /**
   * It emits a single item and then completes, so the MISSING backpressure strategy never has to
   * buffer anything.
   */
  override fun getUnreadUpdates() =
      Flowable.create<List<Update>>({
        //Always emits an empty list
        it.onNext(ArrayList())
        it.onComplete()
      }, BackpressureStrategy.MISSING)

  /**
   * Actions are read through the reports DAO using the user and company key. Their logs, suggested
   * changes, communications and documents below come from the action DAO, keyed only by actionId.
   */
  override fun getActions(userId: Int, companyId: Int) =
      cache.getReportsDao().getCachedActions(userId, companyId).map { l -> l.map { ActionDomain.fromData(it) } }

  override fun getCachedActionLogs(actionId: Long) =
      cache.getActionDao().getLogs(actionId).map { l -> l.map { ActionLogDomain.fromData(it) } }
  override fun getSuggestedChanges(actionId: Long) =
      cache.getActionDao().getSuggestedChanges(actionId).map { l -> l.map { ActionSuggestedChangeDomain.fromData(it) } }

  override fun getCommunications(actionId: Long) =
      cache.getActionDao().getCommunications(actionId).map { l -> l.map { ActionCommunicationDomain.fromData(it) } }

  /**
   * Each emitted list of document rows is mapped to domain documents; an action with no documents
   * gives an empty list.
   */
  override fun getDocuments(actionId: Long) =
      cache.getActionDao().getDocuments(actionId).map { l -> l.map { ActionDocumentDomain.fromData(it) } }
}
