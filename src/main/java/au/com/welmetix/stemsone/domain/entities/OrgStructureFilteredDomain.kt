/*
 * Holds one filtered org structure entry, copies it field for field to and from the cache entity,
 * and turns it into a TreeNode for the tree view.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemsone.data.cache.entities.OrgStructureFilteredData

class OrgStructureFilteredDomain(
    var id: Long,
    var orgStructureId: String,
    var name: String,
    var typeName: String,
    var parentId: String?,
    var selectable: Boolean,
    var userId: Int,
    var companyId: Int) {

    /**
     * Only orgStructureId, name, parentId and selectable are passed to the node; id, typeName,
     * userId and companyId are dropped.
     */
    fun toTreeNode(): TreeNode = TreeNode(orgStructureId, name, parentId, selectable)

    companion object {
        fun toData(domain: OrgStructureFilteredDomain): OrgStructureFilteredData =
            OrgStructureFilteredData(domain.id, domain.orgStructureId, domain.name, domain.typeName, domain.parentId, domain.selectable, domain.userId, domain.companyId)
        fun fromData(entity: OrgStructureFilteredData): OrgStructureFilteredDomain =
            OrgStructureFilteredDomain(entity.id, entity.orgStructureId, entity.name, entity.typeName, entity.parentId, entity.selectable, entity.userId, entity.companyId)
    }

}
