package au.com.welmetix.stemsone.data.cache.entities

/**
 * Here the name defaults to an empty string, not null, and the checklist list starts empty but
 * mutable.
 */
class CustomizedEventChecklistsData {
    var eventGroupId: Int = 0
    var id: Int = 0
    var name: String = ""
    var checklists: MutableList<CustomizedChecklistData> = mutableListOf()
}
