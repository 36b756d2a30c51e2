/*
 * Pairs a hazards summary with an events summary, and either one may be null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class SafetySummaryDto(
    var hazards: HazardsSafetySummaryDto?,
    var events: EventsSafetySummaryDto?
)
