/*
 * Holds one event's data, with nested reporter, supervisor, detail, suggested-action and file
 * objects. Every property is mutable and defaults to 0, false, null or an empty list, so the class
 * can be built with no arguments and filled afterwards.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventDto {

    var id: Int = 0
    var referenceNo: String? = null
    var eventManager: String? = null
    var eventManagerId: Int = 0
    var location: String? = null
    var eventRecord: String? = null
    var eventRecordId: Int = 0
    var reportedBy: EventReportedByDto? = null
    var supervisor: EventSupervisorDto? = null
    /**
     * Both date-times are held as raw strings, and nothing in this class parses or checks their
     * format.
     */
    var eventDateTime: String? = null
    var reportedDateTime: String? = null
    var title: String? = null
    var description: String? = null
    var task: String? = null
    var unplannedEvent: String? = null
    var approvalStatus: String? = null
    var statusId: Int = 0
    var hasLegalObligations: Boolean = false
    var hasHighPotential: Boolean = false
    var processedBy: Int = 0
    var dateProcessed: String? = null
    var rejectReason: String? = null
    var locationLatitude: Double = 0.0
    var locationLongitude: Double = 0.0
    var immediateAction: String? = null
    var eventDetails: ArrayList<EventDetailsDto> = arrayListOf()
    var suggestedActions: ArrayList<EventActionDto> = arrayListOf()
    var files: ArrayList<EventFileDto> = arrayListOf()
    var orgStructureRelationshipId: String? = null
}
