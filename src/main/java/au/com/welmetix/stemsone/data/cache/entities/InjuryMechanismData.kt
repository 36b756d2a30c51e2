/*
 * Mutable injury mechanism entry whose name stays null until assigned.
 */
package au.com.welmetix.stemsone.data.cache.entities

class InjuryMechanismData {
    var mechanismID = 0
    var mechanismName: String? = null
}
