/*
 * Room row for one role a user holds in a company; rows are saved with UserData and attached to it
 * when read back.
 */
package au.com.welmetix.stemsauth.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CompanyRoleData(
        @PrimaryKey var id:Long,
        var roleId: Int,
        var userId: Int,
        var roleName: String?,
        var roleKey: String?,
        var companyId: Int?,
        var companyName: String?,
        var isEventManager: Boolean,
        var isMobileOnly: Boolean )
