package au.com.welmetix.stemsone.data.remote.dtos

/**
 * One checklist of a customized event checklist group.
 */
class ChecklistsDto {
    var id: Int = 0
    var name: String? = null
}
