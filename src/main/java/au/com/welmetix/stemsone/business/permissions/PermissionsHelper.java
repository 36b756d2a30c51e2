package au.com.welmetix.stemsone.business.permissions;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class PermissionsHelper {

    public static PermissionCheckResult checkPermissions(AppCompatActivity activity, int requestCode, String... permissions)
                                                        throws IllegalArgumentException {
        // Null or empty input throws instead of returning an empty result.
        if (permissions == null || permissions.length < 1) {
            throw new IllegalArgumentException();
        }
        PermissionCheckResult result = new PermissionCheckResult();
        List<String> DeniedAndNotAskedBefore = new ArrayList<>();
        for (String permission : permissions)
        {
            // shouldShowRequestPermissionRationale is also false when the user chose not to be
            // asked again, so such permissions land in the request list too.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                // Should we show an explanation?
                //if app has requested this permission previously and the user denied the request
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                {
                    // leave it to the caller to explain the context before asking again
                    result.addDenied(permission);
                }
                else
                {
                    // No explanation needed; request the permission
                    DeniedAndNotAskedBefore.add(permission);
                }
            }
            else
            {
                // Permission has already been granted
                result.addGranted(permission);
            }
        }
        // The request is asynchronous. The answer arrives later in the activity's
        // onRequestPermissionsResult, tagged with requestCode.
        if (DeniedAndNotAskedBefore.size() > 0) {
            String[] missingPermissions = new String[DeniedAndNotAskedBefore.size()];
            DeniedAndNotAskedBefore.toArray(missingPermissions);
            // Fire the request on the activity
            ActivityCompat.requestPermissions(activity,
                    missingPermissions,
                    requestCode);
        }

        // The result reflects state before any request, so requested permissions appear neither
        // granted nor denied here.
        return result;
    }

    public static void requestPermissions(AppCompatActivity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The answer goes to the fragment's own onRequestPermissionsResult, not the activity's.
     */
    public static void requestPermissionsFromFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
