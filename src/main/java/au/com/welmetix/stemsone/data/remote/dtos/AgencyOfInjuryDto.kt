/*
 * Pairs an agency-of-injury id with its name; neither is nullable.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class AgencyOfInjuryDto(
    var agencyOfInjuryID: Int,
    var agencyOfInjuryName: String
)
