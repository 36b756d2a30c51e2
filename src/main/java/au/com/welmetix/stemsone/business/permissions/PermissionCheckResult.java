/*
 * Records, per permission name, whether a check found it granted, denied with a rationale due, or
 * being requested. Only code in this package can fill it, through the package-private constructor
 * and add methods, while callers read it through the three lookups.
 */
package au.com.welmetix.stemsone.business.permissions;

import java.util.ArrayList;
import java.util.List;

public final class PermissionCheckResult {

    private List<String> deniedPermissions = new ArrayList<>();
    private List<String> grantedPermissions = new ArrayList<>();
    private List<String> requestingPermissions = new ArrayList<>();

    PermissionCheckResult() {
    }

    void addDenied(String permission) {
        this.deniedPermissions.add(permission);
    }

    /**
     * Linear scan calling equals on the argument, so a null permission throws
     * NullPointerException. Adding the same name twice is allowed and still answers true.
     */
    public boolean hasBeenDenied(String permission) {
        for (String p: this.deniedPermissions) {
            if (permission.equals(p)) {
                return true;
            }
        }
        return false;
    }

    void addGranted(String permission) {
        this.grantedPermissions.add(permission);
    }

    public boolean hasBeenGranted(String permission) {
        for (String p: this.grantedPermissions) {
            if (permission.equals(p)) {
                return true;
            }
        }
        return false;
    }

    void addRequesting(String permission) {
        this.requestingPermissions.add(permission);
    }

    public boolean isBeingRequested(String permission) {
        for (String p: this.requestingPermissions) {
            if (permission.equals(p)) {
                return true;
            }
        }
        return false;
    }
}
