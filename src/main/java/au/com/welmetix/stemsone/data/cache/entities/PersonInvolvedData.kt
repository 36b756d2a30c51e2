/*
 * Room maps each instance to one persons_involved row under a generated local id; the parent link
 * is the local eventDetailsId, and the server's ids sit beside it unchecked.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A person involved in one event details row (table persons_involved). Deleting the details row,
 * or its event, deletes the person.
 */
@Entity(tableName = "persons_involved",
        foreignKeys = [ForeignKey(entity = EventDetailsData::class, parentColumns = ["id"], childColumns = ["event_details_id"], onDelete = ForeignKey.CASCADE)])
class PersonInvolvedData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    /**
     * The person id is text, unlike the numeric ids, and defaults to null.
     */
    @ColumnInfo(name = "person_id") var personId: String? = null
    var surname: String? = null
    @ColumnInfo(name = "given_name") var givenName: String? = null
    @ColumnInfo(name = "company_id") var companyId: Int = 0
    @ColumnInfo(name = "user_id") var userId: Int = 0
    @ColumnInfo(name = "event_details_id") var eventDetailsId: Long = 0
    @ColumnInfo(name = "server_event_details_id") var serverEventDetailsId: Int = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
    @ColumnInfo(name = "person_type") var personType: String? = null
    /**
     * The involvement type is stored as both an id and its name, with no foreign key to
     * person_involvement_types, so the database does not keep the two consistent.
     */
    @ColumnInfo(name = "involvement_type_id") var involvementTypeId: Int = 0
    @ColumnInfo(name = "involvement_type") var involvementType: String? = null
    var description: String? = null
}
