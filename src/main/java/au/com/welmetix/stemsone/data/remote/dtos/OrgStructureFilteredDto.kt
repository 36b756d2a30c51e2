package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Recursive tree: children may be null or empty for a node without descendants.
 */
class OrgStructureFilteredDto(
    var id: String,
    var name: String,
    var typeName: String,
    var selectable: Boolean,
    var children: List<OrgStructureFilteredDto>?
)
