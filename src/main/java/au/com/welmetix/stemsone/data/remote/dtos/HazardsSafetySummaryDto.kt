/*
 * Holds two hazard counts: a total and an uncontrolled figure.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class HazardsSafetySummaryDto(
    var total: Int,
    var uncontrolled: Int
)
