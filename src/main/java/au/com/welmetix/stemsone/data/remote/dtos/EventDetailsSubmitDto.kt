/*
 * Builds the body for submitting one event detail. The companion's fromDomain creates a blank
 * instance and copies an EventDetailsDomain into it field by field, sending nested environment
 * amounts and persons involved through their own fromDomain converters. Until they are set,
 * numbers stay 0, text stays null and lists stay empty.
 */
package au.com.welmetix.stemsone.data.remote.dtos

import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain

class EventDetailsSubmitDto {
    var id: Int = 0
    var eventGroupId: Int = 0
    var title: String? = null
    var description: String? = null
    var eventTypeId: Int = 0
    var categoryId: Int = 0
    var subCategoryId: Int = 0
    var actualRisk: Int = 0
    var potentialRisk: Int = 0
    var estimatedCost: Double = 0.0
    var personInjuredId: String? = null
    var associateInjuredId: Int = 0
    var treatmentTypeId: Int = 0
    var treatedBy: String? = null
    var treatmentDescription: String? = null
    var assetId: Int = 0
    var otherAssetDescription: String? = null
    var injurySustained: String? = null
    var damageSustained: String? = null
    var agencyOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var partOfBodyIDs: ArrayList<Int> = arrayListOf()
    var mechanismOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var natureOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var checklists: ArrayList<Int> = arrayListOf()
    var questionnaires: ArrayList<Int> = arrayListOf()
    var environmentAmounts: ArrayList<EnvironmentAmountSubmitDto> = arrayListOf()
    var personsInvolved: ArrayList<PersonsInvolvedSubmitDto> = arrayListOf()

    companion object {
        // Takes the domain object's values as they stand: no field is checked or defaulted here,
        // so nulls and zeros pass straight through.
        fun fromDomain(d: EventDetailsDomain): EventDetailsSubmitDto {
            val dto = EventDetailsSubmitDto()
            // The submitted id is the domain's serverId.
            dto.id = d.serverId
            dto.eventGroupId = d.eventGroupId
            dto.title = d.title
            dto.description = d.description
            dto.eventTypeId = d.eventTypeId
            dto.categoryId = d.categoryId
            dto.subCategoryId = d.subCategoryId
            dto.actualRisk = d.actualRisk
            dto.potentialRisk = d.potentialRisk
            dto.estimatedCost = d.estimatedCost
            dto.personInjuredId = d.personInjuredId
            dto.associateInjuredId = d.associateInjuredId
            dto.treatmentTypeId = d.treatmentTypeId
            dto.treatedBy = d.treatedBy
            dto.treatmentDescription = d.treatmentDescription
            dto.assetId = d.assetId
            dto.otherAssetDescription = d.otherAssetDescription
            dto.injurySustained = d.injurySustained
            dto.damageSustained = d.damageSustained
            // These six Int lists are assigned as the domain getters return them, with no per-item
            // conversion, unlike the two lists below.
            dto.agencyOfInjuryIDs = d.agencyOfInjuryIDs
            dto.partOfBodyIDs = d.partOfBodyIDs
            dto.mechanismOfInjuryIDs = d.mechanismOfInjuryIDs
            dto.natureOfInjuryIDs = d.natureOfInjuryIDs
            dto.checklists = d.checklists
            dto.questionnaires = d.questionnaires
            // map yields a read-only List, so it is wrapped in ArrayList to fit the property type.
            // An empty domain list gives an empty ArrayList, and each element goes through
            // EnvironmentAmountSubmitDto.fromDomain in order.
            dto.environmentAmounts = ArrayList(d.environmentAmounts.map { EnvironmentAmountSubmitDto.fromDomain(it) })
            dto.personsInvolved = ArrayList(d.personsInvolved.map { PersonsInvolvedSubmitDto.fromDomain(it) })
            return dto
        }
    }
}
