/*
 * Plain mutable holder pairing a numeric injury type id with its name.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class NatureOfInjuryDto(
    var injuryTypeID: Int,
    var injuryTypeName: String
)
