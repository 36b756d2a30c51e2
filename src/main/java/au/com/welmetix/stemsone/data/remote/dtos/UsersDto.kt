/*
 * Gson fills this user record, reading uid from "id" or "associateId" and givenName from
 * "givenName" or "firstName".
 */
package au.com.welmetix.stemsone.data.remote.dtos

import com.google.gson.annotations.SerializedName

class UsersDto(
    @SerializedName(value = "id", alternate = ["associateId"])
    var uid: String,
    var surname: String,
    @SerializedName("givenName", alternate = ["firstName"])
    var givenName: String,
    var type: String
) {
}
