/*
 * Pairs an amount-type id with its name; neither is nullable.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class AmountTypeDto(
    var amountTypeID: Int,
    var amountTypeName: String
)
