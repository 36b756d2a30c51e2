package au.com.welmetix.stemscommon.permissions

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The helper for the runtime permissions system
 */
class PermissionsHelper {
    companion object {
        /**
         * Checks if an application has specified permissions in runtime and asks for them if needed
         */
        fun checkPermission(activity: AppCompatActivity, requestCode: Int, vararg permission: String) : PermissionCheckResult {
            // An empty vararg would return an empty result without asking for anything, so at
            // least one permission is required.
            if (permission.isEmpty())
                throw IllegalArgumentException()

            val result = PermissionCheckResult()
            val permissionsToCheck    = ArrayList<String>()
            val permissionsToRequest  = ArrayList<String>()

            for (p in permission) {
                // check if the permission has not been already granted
                val check = ContextCompat.checkSelfPermission(activity, p)
                if (check != PackageManager.PERMISSION_GRANTED)
                    permissionsToCheck.add(p)
                else
                    result.addGranted(p)
            }

            // permissions that need a rationale are reported as denied, the rest are requested
            for (p in permissionsToCheck) {
                // This is true after an earlier refusal. Such permissions are reported as denied
                // and not requested again here, leaving the caller to explain and call
                // requestPermissions.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p))
                    result.addDenied(p)
                else
                    permissionsToRequest.add(p)
            }

            // if the permission list is not empty - requests those permissions
            if (permissionsToRequest.size > 0) {
                // The system dialog answers asynchronously in onRequestPermissionsResult with
                // requestCode, not in the returned result.
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toTypedArray(), requestCode)
            }

            return result
        }

        /**
         * Requests the denied permissions
         */
        fun requestPermissions(activity: AppCompatActivity, requestCode: Int, vararg permission: String) {
            // Asks without the granted or rationale checks, e.g. for permissions checkPermission
            // reported as denied.
            ActivityCompat.requestPermissions(activity, permission, requestCode)
        }

        /**
         * Requests the denied permissions from the fragment
         */
        fun requestPermissionsFromFragment(fragment: Fragment, requestCode: Int, vararg permission: String) {
            // Results arrive in the fragment's onRequestPermissionsResult, not the activity's.
            fragment.requestPermissions(permission, requestCode)
        }
    }
}
