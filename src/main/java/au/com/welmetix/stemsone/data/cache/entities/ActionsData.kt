/*
 * Holds one action as a mutable record. Scalar fields default to 0, false or null, and dates are
 * kept as strings. The four child lists start empty, so callers can append to them without a null
 * check.
 */
package au.com.welmetix.stemsone.data.cache.entities

class ActionsData {
    var id: Long = 0
    var userId: Int = 0
    var companyId: Int = 0
    var orgStructureId: String? = null
    var orgStructureName: String? = null
    var ccId: Int = 0
    var ccName: String? = null
    var description: String? = null
    var status: String? = null
    var dateClosed: String? = null
    var closedComment: String? = null
    var dateRaised: String? = null
    var dueDate: String? = null
    var typeId: Int = 0
    var typeName: String? = null
    var priorityId: Int = 0
    var priorityName: String? = null
    var raisedById: Int = 0
    var raisedByName: String? = null
    var raisedAgainstId: Int = 0
    var raisedAgainstName: String? = null
    var originCreatedFrom: String? = null
    var originReferenceId: Int = 0
    var isArchived: Boolean = false
    var serverId: Int = 0

    /**
     * Each record gets its own new ArrayList, so two records never share a child list.
     */
    var suggestedChanges: ArrayList<ActionSuggestedChangesData> = kotlin.collections.ArrayList()

    var documents: ArrayList<ActionDocumentsData> = kotlin.collections.ArrayList()

    var communications: ArrayList<ActionCommunicationsData> = kotlin.collections.ArrayList()

    var logs: ArrayList<ActionLogData> = kotlin.collections.ArrayList()
}
