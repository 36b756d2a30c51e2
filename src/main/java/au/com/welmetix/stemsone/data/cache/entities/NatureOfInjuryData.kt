/*
 * Mutable injury type entry, with id zero and name null by default.
 */
package au.com.welmetix.stemsone.data.cache.entities

class NatureOfInjuryData {
    var injuryTypeID = 0
    var injuryTypeName: String? = null
}
