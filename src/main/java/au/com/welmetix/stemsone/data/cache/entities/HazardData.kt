/*
 * Room maps each instance to one hazards row under a generated local id, with the server's id held
 * in serverId. Type, status and reporter are each kept both as numbers and as display text. The
 * two @Ignore lists are outside the table, so Room neither stores nor loads them.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A cached hazard (table hazards). Dates are epoch numbers here, unlike the text dates of events.
 * The actions and photos are not columns: they live in hazard_actions and hazard_photos.
 */
@Entity(tableName = "hazards")
class HazardData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    /**
     * A plain column with no unique index, so two rows may share a server id.
     */
    @ColumnInfo(name = "server_id") var serverId: Int = 0
    var title: String? = null
    var description: String? = null
    var date: Long = 0
    @ColumnInfo(name = "type_id") var typeId: Int = 0
    @ColumnInfo(name = "subtype_id") var subTypeId: Int = 0
    @ColumnInfo(name = "type_string") var typeString: String? = null
    var action: String? = null
    @ColumnInfo(name = "eliminated_comment") var eliminatedComment: String? = null
    var location: String? = null
    /**
     * Latitude and longitude default to 0.0, so an unset location reads as 0,0.
     */
    @ColumnInfo(name = "lat") var locationLatitude: Double = 0.0
    @ColumnInfo(name = "lng") var locationLongitude: Double = 0.0
    @ColumnInfo(name = "user_id") var userId: Int = 0
    @ColumnInfo(name = "company_id") var companyId: Int = 0
    var archived: Boolean = false
    @ColumnInfo(name = "processed_by") var processedBy: Int = 0
    @ColumnInfo(name = "date_processed") var dateProcessed: Long = 0
    @ColumnInfo(name = "rejected_reason") var rejectedReason: String? = null
    @ColumnInfo(name = "reported_by") var reportedBy: String? = null
    @ColumnInfo(name = "reported_by_name") var reportedByName: String? = null
    @ColumnInfo(name = "reported_by_type") var reportedByType: String? = null
    var status: String? = null
    @ColumnInfo(name = "status_id") var statusId: Int = 0
    @ColumnInfo(name = "approval_status") var approvalStatus: String? = null
    @ColumnInfo(name = "org_structure_id") var orgStructureId: String? = null
    @ColumnInfo(name = "is_viewed") var isViewed: Boolean = false

    /**
     * A hazard loaded by Room starts with these empty lists; other code must fill them.
     */
    @Ignore var actions: List<HazardActionData> = arrayListOf()
    @Ignore var photos: List<HazardPhotoData> = arrayListOf()
}
