/*
 * Holds one org structure entry, scoped by userId and companyId.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.PrimaryKey

/**
 * As a data class, equality and hashCode also compare the generated id, not only orgStructureId.
 */
data class OrgStructureFilteredData (
    @PrimaryKey(autoGenerate = true)
    var id : Long,
    var orgStructureId:String,
    var name:String,
    var typeName: String,
    var parentId: String?,
    var selectable : Boolean,
    var userId:Int,
    var companyId:Int
)
