/*
 * Collects the outcome of one permission check in three lists (denied, granted, being requested),
 * which this package fills through the internal add methods. Callers then query the lists by
 * permission name.
 */
package au.com.welmetix.stemscommon.permissions

class PermissionCheckResult {
    private val deniedPermissions     = ArrayList<String>()
    private val grantedPermissions    = ArrayList<String>()
    private val requestingPermissions = ArrayList<String>()

    internal fun addDenied(permission: String) {
        deniedPermissions.add(permission)
    }

    internal fun addGranted(permission: String) {
        grantedPermissions.add(permission)
    }

    internal fun addRequesting(permission: String) {
        requestingPermissions.add(permission)
    }

    /**
     * Each query is a linear scan of its list; a name added twice is simply listed twice, which
     * does not change the answer.
     */
    fun hasBeenDenied(permission: String) : Boolean {
        return deniedPermissions.contains(permission)
    }

    fun isBeenRequested(permission: String) : Boolean {
        return requestingPermissions.contains(permission)
    }

    fun hasBeenGranted(permission: String) : Boolean {
        return grantedPermissions.contains(permission)
    }
}
