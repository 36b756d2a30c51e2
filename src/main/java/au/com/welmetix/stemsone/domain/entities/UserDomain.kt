/*
 * Holds a user's id, names and type, converting from the remote users DTO and to and from the
 * cached user row.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.UserData
import au.com.welmetix.stemsone.data.remote.dtos.UsersDto

class UserDomain(var id: Long, var user_id: String, var surname: String, var givenName: String, var type: String) {

    companion object{

        fun fromDto(d: UsersDto): UserDomain {

            // The DTO supplies no local id or type, so id is 0 and type is empty until set.
            return UserDomain(0, d.uid, d.surname, d.givenName, "")
        }

        fun fromData(d: UserData): UserDomain {
            return UserDomain(d.id, d.userId, d.surname, d.givenName, d.type)
        }

    }

    override fun toString(): String {
        // Two spaces precede the bracket: given name A, surname B and type T render as "A B  [T]".
        return "$givenName $surname  [$type]"
    }

    fun toData(): UserData {
        return UserData(id, user_id, surname, givenName, type)
    }
}
