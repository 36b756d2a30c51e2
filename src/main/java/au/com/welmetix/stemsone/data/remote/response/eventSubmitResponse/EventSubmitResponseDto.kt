/*
 * Holds the record returned after an event is submitted: ids, date strings, people, status fields,
 * nested details, suggested actions and files. Outside code can read every property, but only
 * location can be assigned.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

import au.com.welmetix.stemsone.data.remote.dtos.LocationDto

class EventSubmitResponseDto {
    /**
     * Number and flag properties default to 0 or false, so a value that is never filled reads as
     * 0, not null.
     */
    var eventRecordId: Int = 0
        private set
    var eventRecord: String? = null
        private set
    /**
     * It is typed as a read-only List and starts empty, so callers can iterate it without a null
     * check.
     */
    val eventDetails: List<EventDetails> = ArrayList()
    var id: Int = 0
        private set
    var eventDateTime: String? = null
        private set
    var referenceNo: String? = null
        private set
    var immediateAction: String? = null
        private set
    var location: LocationDto? = null
        /**
         * Its setter is public, unlike the rest, so code outside the class can replace the
         * location.
         */
        set
    var task: String? = null
        private set
    var title: String? = null
        private set
    var description: String? = null
        private set
    var reportedDateTime: String? = null
        private set
    var reportedBy: ReportedBy? = null
        private set
    var supervisor: Supervisor? = null
        private set
    var eventManagerId: Int = 0
        private set
    var eventManager: String? = null
        private set
    var statusId: Int = 0
        private set
    var approvalStatus: String? = null
        private set
    var rejectReason: String? = null
        private set
    var hasLegalObligations: Boolean = false
        private set
    var hasHighPotential: Boolean = false
        private set
    var dateProcessed: String? = null
        private set
    var processedBy: Int = 0
        private set
    var orgStructureRelationshipId: String? = null
        private set
    var unplannedEvent: String? = null
        private set
    val suggestedActions: List<SuggestedActions> = ArrayList()
    val files: List<EventPhotos> = ArrayList()
}
