/*
 * Groups an event's identifiers, risk values, estimated cost, injury and treatment text and
 * related ID lists into one immutable value.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

/**
 * All properties are read-only and non-nullable; most related entries are integer ID lists, while
 * environment amounts and persons involved are nested objects.
 */
data class EventDetails(
    val id: Int,
    val eventGroupId: Int,
    val title: String,
    val description: String,
    val eventTypeId: Int,
    val categoryId: Int,
    val subCategoryId: Int,
    val actualRisk: Int,
    val potentialRisk: Int,
    val estimatedCost: Double,
    val personInjuredId: String,
    val associateInjuredId: Int,
    val treatmentTypeId: Int,
    val treatedBy: String,
    val treatmentDescription: String,
    val assetId: Int,
    val otherAssetDescription: String,
    val injurySustained: String,
    val damageSustained: String,
    val agencyOfInjuryIDs: List<Int>,
    val partOfBodyIDs: List<Int>,
    val mechanismOfInjuryIDs: List<Int>,
    val natureOfInjuryIDs: List<Int>,
    val checklists: List<Int>,
    val questionnaires: List<Int>,
    val environmentAmounts: List<EnvironmentAmounts>,
    val personsInvolved: List<PersonsInvolved>
)
