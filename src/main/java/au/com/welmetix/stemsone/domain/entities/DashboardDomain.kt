/*
 * Groups everything the dashboard shows into one mutable object: safety summary, hazard and event
 * counts, frequency rates, and unread rejected records, news, updates and actions.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemscommon.models.Update

/**
 * Only hazardTypeCounts has a default, an empty list, so every other argument must be passed.
 */
class DashboardDomain(
    var safetySummary: SafetySummaryDomain?,
    var hazardTypeCounts: ArrayList<HazardTypeCountDomain> = arrayListOf(),
    var frequencyRates: List<FrequencyRatesDomain>,
    var hazardStatusCountDomain: List<RecordStatusCountDomain>,
    var eventStatusCountDomain: List<RecordStatusCountDomain>,
    var rejectedHazardCountDomain: Int,
    var rejectedEventCountDomain: Int,
    var unreadRejectedEvents: List<EventDomain>,
    var unreadRejectedHazards: List<HazardDomain>,
    var unreadNews: List<NewsItemDomain>,
    var unreadUpdates: List<Update>,
    var actions: List<ActionDomain>)
