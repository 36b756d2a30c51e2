/*
 * Mutable per-field flags: whether a named field is shown and mandatory.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class CustomizedEventFormSettingsDto {
    var eventGroupId: Int = 0
    var fieldName: String? = null
    var isMandatory: Boolean = false
    var isShown: Boolean = false
}
