/*
 * Answers role questions by comparing integer role IDs with StemsRoles ordinals. A user counts as
 * staff when any of their roles is staff admin, staff accounts or staff, and each known ID maps to
 * a display name.
 */
package au.com.welmetix.stemsone.business.auth;

import java.util.List;

public final class RolesProvider {



    public static boolean isStaff(User user) {
        // A null user, a null role list or an empty one all yield false.
        if(user == null)
            return false;

        List<CompanyRole> roles = user.getRoles();
        if(roles == null || roles.size() < 1)
            return false;

        for(CompanyRole role : roles) {
            if(role.getRoleId() == StemsRoles.staff_admin.ordinal() ||
                    role.getRoleId() == StemsRoles.staff_accounts.ordinal() ||
                    role.getRoleId() == StemsRoles.staff.ordinal()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Applies the same three-role test as the User overload to a single ID; for example, 2
     * (staff_accounts) is staff and 4 (account_owner) is not.
     */
    public static boolean isStaff(int roleId) {
        if(roleId== StemsRoles.staff_admin.ordinal() ||
                roleId == StemsRoles.staff_accounts.ordinal() ||
                roleId == StemsRoles.staff.ordinal()) {
            return true;
        }
        return false;
    }

    public static String getRoleName(int roleId) {
        if(roleId == StemsRoles.staff_admin.ordinal()) {
            return "Staff Admin";
        } else if(roleId == StemsRoles.account_owner.ordinal()) {
            return "Account Owner";
        } else if(roleId == StemsRoles.staff.ordinal()) {
            return "Staff User";
        } else if(roleId == StemsRoles.staff_accounts.ordinal()) {
            return "Staff Accounts";
        } else if(roleId == StemsRoles.stems_admin.ordinal()) {
            return "Stems Admin";
        } else if(roleId == StemsRoles.stems_user.ordinal()) {
            return "Stems User";
        }

        // IDs with no match, including unknown (ordinal 0) and values past the last constant, give
        // an empty name.
        return "";
    }
}
