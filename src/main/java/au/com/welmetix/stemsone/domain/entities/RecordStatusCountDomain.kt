/*
 * Holds one approval status text with its count, defaulting to empty and zero.
 */
package au.com.welmetix.stemsone.domain.entities

data class RecordStatusCountDomain(
    var approval_status: String = "",
    var total_count: Int = 0
) {
}
