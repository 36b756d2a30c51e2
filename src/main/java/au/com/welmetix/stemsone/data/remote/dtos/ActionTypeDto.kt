/*
 * Holds an id and a nullable name; every property has a default, allowing no-argument
 * construction.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionTypeDto(
    var id: Int = 0,
    var name: String? = null
)
