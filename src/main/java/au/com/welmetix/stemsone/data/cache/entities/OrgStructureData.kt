/*
 * Organisation structure entry kept per user and company, with a nullable parent id; every field
 * must be passed, as none has a default.
 */
package au.com.welmetix.stemsone.data.cache.entities

data class OrgStructureData(
        var id: Long,
        var serverId: String,
        var parentId: String?,
        var itemId: String,
        var name: String,
        var description: String?,
        var typeName: String,
        var orgStructurePath: String,
        var isSafetyAssignable: Boolean,
        var isDefault: Boolean,
        var userId: Int,
        var companyId: Int

)
