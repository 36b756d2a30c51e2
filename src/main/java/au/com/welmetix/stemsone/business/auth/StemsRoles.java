/*
 * Role kinds whose ordinal positions serve as the numeric role IDs.
 */
package au.com.welmetix.stemsone.business.auth;

public enum StemsRoles {
    unknown, staff_admin, staff_accounts, staff, account_owner, stems_admin, stems_user;
}
