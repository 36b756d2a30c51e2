package au.com.welmetix.stemsone.data.remote.dtos

import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain

/**
 * Outgoing counterpart of PersonInvolvedDto, with the same field names and defaults.
 */
class PersonsInvolvedSubmitDto {
    var id: Int = 0
    var personId: String? = ""
    var surname: String? = null
    var givenName: String? = null
    var personType: String? = null
    var involvementTypeId: Int = 0
    var involvementType: String? = null
    var description: String? = null

    companion object {
        /**
         * The domain serverId becomes id; the other fields carry over unchanged.
         */
        fun fromDomain(d: PersonInvolvedDomain): PersonsInvolvedSubmitDto {
            return PersonsInvolvedSubmitDto().also {
                it.id = d.serverId
                it.personId = d.personId
                it.surname = d.surname
                it.givenName = d.givenName
                it.personType = d.personType
                it.involvementTypeId = d.involvementTypeId
                it.involvementType = d.involvementType
                it.description = d.description
            }
        }
    }
}
