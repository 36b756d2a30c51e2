package au.com.welmetix.stemsauth.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The cached user (table user, see UserDao_Impl); roles are loaded beside it, not stored in it.
 */
@Entity(tableName = "user")
class UserData {
    @PrimaryKey var userId: Int = 0
    var givenName: String? = null
    var familyName: String? = null
    var email: String? = null
    var phone: String? = null
    var mobile: String? = null
    var address1: String? = null
    var address2: String? = null
    var locality: String? = null
    var postcode: String? = null
    var state: String? = null
    var country: String? = null
    var pictureId: String? = null
    var isAvatar: Boolean? = null
    var serverUrl: String? = null
    var localPath: String? = null
    @Ignore var roles: MutableList<CompanyRoleData> = ArrayList()
}
