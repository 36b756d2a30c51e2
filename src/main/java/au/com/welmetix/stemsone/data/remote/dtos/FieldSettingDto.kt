package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Settings of one event form field. eventGroupID keeps the server's spelling.
 */
class FieldSettingDto {
    var id: Int = 0
    var code: String? = null
    var name: String? = null
    var eventGroupID: Int = 0
    var isMandatory: Boolean = false
    var isEnable: Boolean = false
    var area: String? = null
    var isDynamicName: Boolean = false
}
