/*
 * Room maps each instance to one row of environment_amounts, linked to its parent through the
 * local eventDetailsId while the server's ids are kept as plain columns beside it.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * An environment amount of one event details row (table environment_amounts). Deleting the
 * details row, or its event, deletes the amount.
 */
@Entity(tableName = "environment_amounts",
        foreignKeys = [ForeignKey(entity = EventDetailsData::class, parentColumns = ["id"], childColumns = ["event_details_id"], onDelete = ForeignKey.CASCADE)])
class EnvironmentAmountData {
    /**
     * Room generates the id on insert when it is still 0, so new rows keep the default.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "amount_type_id") var amountTypeId: Int = 0
    @ColumnInfo(name = "amount_type") var amountType: String? = null
    var amount: Double = 0.0
    var comment: String? = null
    @ColumnInfo(name = "company_id") var companyId: Int = 0
    @ColumnInfo(name = "user_id") var userId: Int = 0
    @ColumnInfo(name = "event_details_id") var eventDetailsId: Long = 0
    /**
     * No foreign key covers this server id, so nothing keeps it in step with eventDetailsId.
     */
    @ColumnInfo(name = "server_event_details_id") var serverEventDetailsId: Int = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
}
