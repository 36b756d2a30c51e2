/*
 * Holds one company role as the app uses it and converts it to and from the stored CompanyRoleData
 * row.
 */
package au.com.welmetix.stemsauth.entities

import au.com.welmetix.stemsauth.data.CompanyRoleData

/**
 * The user's role in one company (customer); staff roles may have no customer.
 */
class CompanyRole {
    var id: Long = 0
    var roleId: Int = 0
    var roleName: String? = null
    var roleKey: String? = null
    var customerId: Int? = null
    var customerName: String? = null
    var isEventManager: Boolean = false
    var isMobileOnly: Boolean = false

    /**
     * The role carries no user id, so the caller supplies it. customerId and customerName map to
     * the row's companyId and companyName.
     */
    fun toData(userId: Int) = CompanyRoleData(id, roleId, userId, roleName, roleKey, customerId, customerName, isEventManager, isMobileOnly)

    companion object {
        // The row's userId is not kept.
        fun fromData(data: CompanyRoleData) = CompanyRole().apply {
            id = data.id
            roleId = data.roleId
            roleName = data.roleName
            roleKey = data.roleKey
            customerId = data.companyId
            customerName = data.companyName
            isEventManager = data.isEventManager
            isMobileOnly = data.isMobileOnly
        }
    }
}
