package au.com.welmetix.stemsone.data.cache.entities

/**
 * Id and name pair. The id starts at 0 and the name at null until set.
 */
class AmountTypeData {
    var amountTypeID: Int = 0
    var amountTypeName: String? = null
}
