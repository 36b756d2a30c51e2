/*
 * Carries the same five amount fields as the submit form, but set through the constructor.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EnvironmentAmountsDto(
    var id: Int = 0,
    var amountTypeId: Int = 0,
    var amountType: String? = null,
    var amount: Double = 0.0,
    var comment: String? = null,
)
