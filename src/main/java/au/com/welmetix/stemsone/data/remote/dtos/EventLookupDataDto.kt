/*
 * Bundles seven lookup lists in one object. Each list starts empty, so a list that is never set
 * reads as empty rather than null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventLookupDataDto {
    var eventRecordGroups: ArrayList<EventRecordGroupDto> = arrayListOf()
    /**
     * Each entry nests an event group together with its event types.
     */
    var eventGroupTypesCategories: ArrayList<EventGroupTypeCategoryDto> = arrayListOf()
    var customizedEventFormSettings: ArrayList<CustomizedEventFormSettingsDto> = arrayListOf()
    var customizedEventChecklists: ArrayList<CustomizedEventChecklistsDto> = arrayListOf()
    var customizedEventQuestionnaires: ArrayList<CustomizedEventQuestionnairesDto> = arrayListOf()
    var fieldSettings: ArrayList<FieldSettingDto> = arrayListOf()
    var personInvolvementTypes: ArrayList<PersonInvolvementTypesDto> = arrayListOf()
}
