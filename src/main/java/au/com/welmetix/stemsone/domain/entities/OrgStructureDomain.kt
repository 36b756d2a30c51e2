/*
 * Holds one org structure entry in the domain layer and converts it to and from the cache entity
 * and from the remote DTO. Conversion is by position: toData and fromData pass all twelve fields
 * in the same order, so a round trip through the cache keeps every value, while fromDto fills only
 * the fields the DTO supplies.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.OrgStructureData
import au.com.welmetix.stemsone.data.remote.dtos.OrgStructureDto

class OrgStructureDomain(var id: Long,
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
                         var companyId: Int) {

    fun toData(): OrgStructureData = OrgStructureData(id, serverId, parentId, itemId, name, description, typeName, orgStructurePath, isSafetyAssignable, isDefault, userId, companyId)

    companion object {
        // The DTO's id is stored as serverId, and the local id, userId and companyId are set to 0
        // here.
        fun fromDto(dto: OrgStructureDto): OrgStructureDomain = OrgStructureDomain(0, dto.id, dto.parentId, dto.itemId, dto.name, dto.description, dto.typeName, dto.orgStructurePath, dto.isSafetyAssignable, dto.isDefault, 0, 0)
        fun fromData(entity: OrgStructureData): OrgStructureDomain = OrgStructureDomain(entity.id, entity.serverId, entity.parentId, entity.itemId, entity.name, entity.description, entity.typeName, entity.orgStructurePath, entity.isSafetyAssignable, entity.isDefault, entity.userId, entity.companyId)
    }
}
