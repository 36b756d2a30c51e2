/*
 * Holds one event's details as a mutable bean with no behaviour: every field has a default, so a
 * new instance starts with zero numbers, null strings and empty lists, and callers fill it in
 * field by field.
 */
package au.com.welmetix.stemsone.data.cache.entities

/**
 * Event details data
 * ---------------------------------------------------------------------------------------------
 * Stores the event data
 */
class EventDetailsData {
    var id = 0L
    var serverId = 0
    var userId = 0
    var companyId = 0
    var eventId = 0L
    var serverEventId = 0
    var eventGroupId = 0
    var title: String? = null
    var description: String? = null
    var eventTypeId = 0
    var categoryId = 0
    var subCategoryId = 0
    var actualRisk = 0
    var potentialRisk = 0
    var estimatedCost = 0.0
    var personInjuredId: String? = null
    var associateInjuredId = 0
    var treatmentTypeId = 0
    var treatedBy: String? = null
    var treatmentDescription: String? = null
    var assetId = 0
    var otherAssetDescription: String? = null
    var injurySustained: String? = null
    var damageSustained: String? = null
    /**
     * Each ID list starts as its own empty ArrayList, so callers can add to it in place.
     */
    var agencyOfInjuryIDs = ArrayList<Int>()
    var partOfBodyIDs = ArrayList<Int>()
    var mechanismOfInjuryIDs = ArrayList<Int>()
    var natureOfInjuryIDs = ArrayList<Int>()
    var checklists = ArrayList<Int>()
    var questionnaires = ArrayList<Int>()
    /**
     * These two are nullable read-only Lists, so readers must allow for null.
     */
    var environmentAmounts: List<EnvironmentAmountData>? = ArrayList()
    var personInvolvedData: List<PersonInvolvedData>? = ArrayList()
}
