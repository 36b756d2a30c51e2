/*
 * Room entity holding one row of safety counts (total and uncontrolled hazards, total and open
 * events) keyed by id, with companyId and userId allowed to be null.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SafetySummaryDto")
data class SafetySummaryData(@PrimaryKey @NonNull var id: Long,
                             var totalHazards: Int,
                             var uncontrolledHazards: Int,
                             var totalEvents: Int,
                             var openEvents: Int,
                             var companyId: Int?,
                             var userId: Int?)
