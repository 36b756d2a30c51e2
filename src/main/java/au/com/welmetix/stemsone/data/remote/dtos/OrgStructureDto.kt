package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Only parentId and description are nullable; every other field must be supplied.
 */
class OrgStructureDto(
    var id: String,
    var parentId: String?,
    var itemId: String,
    var name: String,
    var description: String?,
    var typeName: String,
    var orgStructurePath: String,
    var isSafetyAssignable: Boolean,
    var isDefault: Boolean
)
