/*
 * Mutable event record whose constructor gives every parameter a default, so callers may pass only
 * the fields they know. Injury classifications, checklists and questionnaires are held as lists of
 * integer ids, while environment amounts and persons involved are nested objects. Unset ids stay
 * zero, unset texts stay null and unset lists stay empty.
 */
package au.com.welmetix.stemsone.data.remote.dtos

/**
 * personInjuredId is a nullable String, whereas associateInjuredId is an Int that defaults to
 * zero.
 */
class EventDetailsDto(
    var id: Int = 0,
    var eventGroupId: Int = 0,
    var title: String? = null,
    var description: String? = null,
    var eventTypeId: Int =0,
    var categoryId: Int = 0,
    var subCategoryId: Int = 0,
    var actualRisk:Int =0,
    var potentialRisk:Int = 0,
    var estimatedCost: Double = 0.0,
    var personInjuredId: String? = null,
    var associateInjuredId: Int=0,
    var treatmentTypeId:Int= 0,
    var treatedBy: String? = null,
    var treatmentDescription: String? = null,
    var assetId: Int = 0,
    var otherAssetDescription:String? = null,
    var injurySustained:String? = null,
    var damageSustained: String? = null,
    var agencyOfInjuryIDs:  ArrayList<Int> = arrayListOf(),
    var partOfBodyIDs:  ArrayList<Int> = arrayListOf(),
    var mechanismOfInjuryIDs: ArrayList<Int> = arrayListOf(),
    var natureOfInjuryIDs: ArrayList<Int> = arrayListOf(),
    var checklists: ArrayList<Int> = arrayListOf(),
    var questionnaires: ArrayList<Int> = arrayListOf(),
    var environmentAmounts: ArrayList<EnvironmentAmountsDto> = arrayListOf(),
    var personsInvolved: ArrayList<PersonInvolvedDto> = arrayListOf()
)
