/*
 * Links a nullable origin label to a reference id that defaults to zero.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionOriginDto(
    var createdFrom: String? = null,
    var referenceId: Int = 0
)
