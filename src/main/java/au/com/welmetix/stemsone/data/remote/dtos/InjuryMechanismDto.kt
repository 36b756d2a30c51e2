/*
 * Pairs an injury mechanism's numeric id with its name.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class InjuryMechanismDto(
    var mechanismID: Int,
    var mechanismName: String
)
