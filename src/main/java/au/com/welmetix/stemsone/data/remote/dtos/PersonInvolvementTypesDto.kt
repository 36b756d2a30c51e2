package au.com.welmetix.stemsone.data.remote.dtos

/**
 * No constructor parameters; fields start as 0 and null until assigned.
 */
class PersonInvolvementTypesDto {
    var involvementTypeID: Int = 0
    var involvementTypeName: String? = null

}
