package au.com.welmetix.stemsone.data.cache.entities

class EventData {
    var id: Long = 0
    var userId: Int = 0
    var companyId: Int = 0
    var reportedById: String? = null
    var reportedBySurname: String? = null
    var reportedByGivenName: String? = null
    var reportedByType: String? = null
    var supervisorId: String? = null
    var supervisorType: String? = null
    var supervisorSurname: String? = null
    var supervisorGivenName: String? = null
    var orgStructureRelationshipId: String? = null
    var title: String? = null
    var description: String? = null
    var eventDateTime: String? = null
    var location: String? = null
    /**
     * Both coordinates default to 0.0, so an unset location looks the same as one at exactly zero.
     */
    var locationLatitude: Double = 0.0
    var locationLongitude: Double = 0.0
    var reportedDateTime: String? = null
    var referenceNo: String? = null
    var immediateAction: String? = null
    var task: String? = null
    var unplannedEvent: String? = null
    var rejectReason: String? = null
    var rejectedReason: String? = null
    var hasLegalObligations: Boolean = false
    var hasHighPotential: Boolean = false
    var eventManager: String? = null
    var eventManagerId: Int = 0
    var processedBy: Int = 0
    var dateProcessed: String? = null
    var eventRecordId: Int = 0
    var eventRecord: String? = null
    var approvalStatus: String? = null
    var statusId: Int = 0
    var isViewed: Boolean = false
    var archived: Boolean = false
    var serverId: Int = 0
    /**
     * These lists are declared as read-only List, so code changes them through this property by
     * assigning a new list.
     */
    var eventDetails: List<EventDetailsData> = arrayListOf()
    var suggestedActions: List<EventActionData> = arrayListOf()
    var files: List<EventPhotoData> = arrayListOf()
}
