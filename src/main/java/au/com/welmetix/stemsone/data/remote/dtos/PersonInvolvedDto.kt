package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Every parameter has a default, so it can be built with no arguments; personId starts as an empty
 * string, not null.
 */
class PersonInvolvedDto(
    var id: Int = 0,
    var personId: String? = "",
    var surname: String? = null,
    var givenName: String? = null,
    var personType: String? = null,
    var involvementTypeId: Int = 0,
    var involvementType: String? = null,
    var description: String? = null)
