/*
 * Builds the outgoing submit body for an event from an EventDomain. It copies the scalar and
 * nested fields across and converts each event detail through its own submit DTO. The server id
 * then selects which of two shapes the suggested actions take.
 */
package au.com.welmetix.stemsone.data.remote.dtos

import au.com.welmetix.stemsone.domain.entities.EventDomain

class EventSubmitDto {
    var id: Int = 0
    var eventRecordId: Int = 0
    var description: String? = null
    var immediateAction: String? = null
    var eventDateTime: String? = null
    var reportedDateTime: String? = null
    var unplannedEvent: String? = null
    var task: String? = null
    var title: String? = null
    var hasHighPotential: Boolean = false
    var hasLegalObligations: Boolean = false
    var orgStructureId: String? = null
    var location: LocationDto? = null
    var reportedBy: EventReportedByDto? = null
    var supervisor: EventSupervisorDto? = null
    /**
     * The star projection lets fromDomain store either a list of strings or a list of
     * EventActionSubmitDto here. The initial empty list is what gets sent when a new event has no
     * actions.
     */
    var suggestedActions: ArrayList<*> = ArrayList<Any>()
    var eventDetails: ArrayList<EventDetailsSubmitDto> = ArrayList()

    companion object {
        fun fromDomain(d: EventDomain): EventSubmitDto {
            return EventSubmitDto().apply {
                id = d.serverId
                eventRecordId = d.eventRecordId
                title = d.title
                description = d.description
                eventDateTime = d.eventDateTime
                reportedDateTime = d.reportedDateTime
                immediateAction = d.immediateAction
                unplannedEvent = d.unplannedEvent
                task = d.task
                hasHighPotential = d.hasHighPotential
                hasLegalObligations = d.hasLegalObligations
                // Each detail is converted with EventDetailsSubmitDto.fromDomain, keeping the
                // domain order, and an empty domain list gives an empty list.
                eventDetails = ArrayList(d.eventDetails.map { EventDetailsSubmitDto.fromDomain(it) })
                location = d.location
                reportedBy = d.reportedBy
                supervisor = d.supervisor
                orgStructureId = d.orgStructureId

                // suggestedActions: differs depending on whether this is a create or update
                // Create (serverId == 0): send List<String> of action text only
                // Update (serverId != 0): send List<EventActionSubmitDto>
                if (d.serverId == 0) {
                    // With no actions the field keeps its empty default, so nothing is assigned.
                    if (d.suggestedActions.isNotEmpty()) {
                        val actionTextList = ArrayList<String>()
                        // The list is attached before it is filled, and the field holds that same
                        // reference, so later adds still appear in the DTO. Each action's text
                        // must be non-null, or the !! throws a NullPointerException. For example,
                        // actions "Isolate area" and "Notify" give ["Isolate area", "Notify"].
                        suggestedActions = actionTextList
                        d.suggestedActions.forEach { domainAction ->
                            actionTextList.add(domainAction.action!!)
                        }
                    }
                } else {
                    // Any non-zero id, such as 42, takes this branch. Even an empty domain list
                    // replaces the default here.
                    suggestedActions = ArrayList(d.suggestedActions.map { EventActionSubmitDto.fromDomain(it) })
                }
            }
        }
    }
}
