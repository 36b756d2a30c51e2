/*
 * Maps the numeric role ids 1 to 6 to localized role names. It also reports which of those ids
 * count as staff roles.
 */
package au.com.welmetix.stemsauth

import android.content.Context

class Roles {

    companion object{
        private const val STAFF_ADMIN_ROLE_ID = 1
        private const val STAFF_ACCOUNTS_ROLE_ID = 2
        private const val STAFF_ROLE_ID = 3
        private const val ACCOUNT_OWNER_ID = 4
        private const val STEMS_ADMIN_ID = 5
        private const val STEMS_USER_ID = 6

        /**
         * Returns null for any id outside 1–6, for example 0 or 7, so callers must handle an
         * unknown role.
         */
        fun getRoleName(context: Context, id:Int):String?{
            return when(id){
                STAFF_ADMIN_ROLE_ID -> context.getString(R.string.role_staff_admin)
                STAFF_ACCOUNTS_ROLE_ID -> context.getString(R.string.role_staff_accounts)
                STAFF_ROLE_ID -> context.getString(R.string.role_staff)
                ACCOUNT_OWNER_ID -> context.getString(R.string.role_owner)
                STEMS_ADMIN_ID -> context.getString(R.string.role_stems_admin)
                STEMS_USER_ID -> context.getString(R.string.role_stems_user)
                else -> null
            }
        }

        /**
         * Only ids 1, 2 and 3 are staff; ids 4–6 and all unknown ids give false.
         */
        fun isStaff(id: Int):Boolean{
            return when(id){
                STAFF_ACCOUNTS_ROLE_ID -> true
                STAFF_ROLE_ID -> true
                STAFF_ADMIN_ROLE_ID -> true
                else -> false
            }
        }

    }
}
