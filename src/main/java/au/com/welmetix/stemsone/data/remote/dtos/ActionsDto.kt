/*
 * Holds one action record from the remote data layer as mutable properties, with nested objects
 * for its origin, type, priority, people and organisation structure, and lists of related child
 * records.
 */
package au.com.welmetix.stemsone.data.remote.dtos

import java.util.ArrayList

class ActionsDto {
    var actionCc: ActionCcDto? = null
    var actionId: Int = 0
    var actionOrigin: ActionOriginDto? = null
    var actionType: ActionTypeDto? = null
    var closedComment: String? = null
    var dateClosed: String? = null
    var dateRaised: String? = null
    var description: String? = null
    var dueDate: String? = null
    var isArchived: Boolean = false
    var organisationStructure: ActionsOrgStructureDto? = null
    var priority: PriorityDto? = null
    var raisedAgainst: RaisedAgainstDto? = null
    var raisedBy: RaisedByDto? = null
    var status: String? = null
    /**
     * The four lists start empty, so an action built without them can still be iterated without
     * null checks.
     */
    var suggestedChanges: ArrayList<ActionSuggestedChangesDto> = ArrayList()
    var documents: ArrayList<ActionDocumentsDto> = ArrayList()
    var communications: ArrayList<ActionCommunicationsDto> = ArrayList()
    var logs: ArrayList<ActionLogDto> = ArrayList()
}
