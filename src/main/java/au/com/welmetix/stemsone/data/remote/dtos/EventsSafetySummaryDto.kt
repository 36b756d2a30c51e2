/*
 * Holds two event counts: a total and an open figure.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class EventsSafetySummaryDto(
    var total: Int,
    var open: Int
)
