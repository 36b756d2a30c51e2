/*
 * Gathers all the lookup lists for events into one object built from a single EventLookupDataDto.
 * fromDto maps each of the seven DTO lists element by element through the matching domain type's
 * fromDto and keeps their order. An empty DTO list gives an empty domain list.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.remote.dtos.EventLookupDataDto

/**
 * The properties are vals typed as read-only List. The mutableListOf defaults only apply when the
 * constructor is called without those arguments.
 */
class EventLookupDomain(
    val eventRecordGroups: List<EventRecordsDomain> = mutableListOf(),
    val eventGroupTypesCategories: List<EventGroupTypesCategoriesDomain> = mutableListOf(),
    val customizedEventFormSettings: List<CustomizedEventFormSettingsDomain> = mutableListOf(),
    val customizedEventChecklists: List<CustomizedEventChecklistsDomain> = mutableListOf(),
    val customizedEventQuestionnaires: List<CustomizedEventQuestionnairesDomain> = mutableListOf(),
    val fieldSettings: List<FieldSettingsDomain> = mutableListOf(),
    val personInvolvementTypes: List<PersonInvolvementTypesDomain> = mutableListOf()
) {
    companion object {
        /**
         * Every list is converted eagerly in one pass, including the nested conversion of group
         * types and categories. For example, a DTO with 3 record groups and 2 group types yields 3
         * EventRecordsDomain entries and 2 EventGroupTypesCategoriesDomain entries.
         */
        fun fromDto(eventLookupDataDto: EventLookupDataDto) = EventLookupDomain(
            eventRecordGroups = eventLookupDataDto.eventRecordGroups.map { eventRecordsDto ->
                EventRecordsDomain.fromDto(eventRecordsDto)
            },
            eventGroupTypesCategories = eventLookupDataDto.eventGroupTypesCategories.map { eventGroupTypeCategoryDto ->
                EventGroupTypesCategoriesDomain.fromDto(eventGroupTypeCategoryDto)
            },
            customizedEventFormSettings = eventLookupDataDto.customizedEventFormSettings.map{ customizedEventFormSettingsDto ->
                CustomizedEventFormSettingsDomain.fromDto(customizedEventFormSettingsDto)
            },
            customizedEventChecklists = eventLookupDataDto.customizedEventChecklists.map { customizedEventChecklistsDto ->
                CustomizedEventChecklistsDomain.fromDto(customizedEventChecklistsDto)
            },
            customizedEventQuestionnaires = eventLookupDataDto.customizedEventQuestionnaires.map{ customizedEventQuestionnairesDto ->
                CustomizedEventQuestionnairesDomain.fromDto(customizedEventQuestionnairesDto)
            },
            fieldSettings = eventLookupDataDto.fieldSettings.map { fieldSettingsDto ->
                FieldSettingsDomain.fromDto(fieldSettingsDto)
            },
            personInvolvementTypes = eventLookupDataDto.personInvolvementTypes.map { personInvolvementTypesDto ->
                PersonInvolvementTypesDomain.fromDto(personInvolvementTypesDto)
            }
        )
    }
}
