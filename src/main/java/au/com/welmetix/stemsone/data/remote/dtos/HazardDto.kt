/*
 * Mutable carrier for a hazard report's fields, together with its action and file lists. A new
 * instance does not start all-empty: statusId is 1 and approvalStatus is "Draft", while the lists
 * start empty and the other fields start at zero or null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class HazardDto {
    var id: Int = 0
    var title: String? = null
    var description: String? = null
    var reportedByName: String? = null
    var reportedById: String? = null
    var reportedDate: Long = 0
    var dateProcessed: Long = 0
    var immediateAction: String? = null
    var orgStructureId: String? = null
    var location: LocationDto? = null
    var typeString: String? = null
    var typeId: Int = 0
    var typeName: String? = null
    var subTypeId: Int = 0
    var subTypeName: String? = null
    var processedBy: Int = 0
    var statusId: Int = 1
    var actions: ArrayList<HazardActionDto> = ArrayList()
    var files: ArrayList<HazardFileDto> = ArrayList()
    var approvalStatus: String? = "Draft"
    var rejectReason: String? = null
    var reportedByType: String? = null
}
