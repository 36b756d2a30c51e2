/*
 * Immutable record of one typed environment amount, compared by value as a data class.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

data class EnvironmentAmounts(
    val id: Int,
    val amountTypeId: Int,
    val amountType: String,
    val amount: Double,
    val comment: String,
)
