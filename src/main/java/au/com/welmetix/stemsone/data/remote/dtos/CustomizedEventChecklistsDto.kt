/*
 * Mutable holder tying an event group, id and name to a checklist list.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class CustomizedEventChecklistsDto {
    var eventGroupId: Int = 0
    var id: Int = 0
    var name: String = ""
    var checklists: ArrayList<ChecklistsDto> = arrayListOf()
}
