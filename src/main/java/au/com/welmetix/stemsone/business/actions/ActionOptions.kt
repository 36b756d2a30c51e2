/*
 * Fixed set of action option constants; the enum carries no values or behaviour beyond its names.
 */
package au.com.welmetix.stemsone.business.actions

enum class ActionOptions {

    RB_CLOSE,
    RB_CLOSE_APPROVE,
    RB_CLOSE_DECLINE,
    RB_ACCEPT,
    RB_DECLINE,
    RB_REOPEN,
    RA_CLOSE,
    RA_ACCEPT,
    RA_DECLINE,
    RB_ACCEPT_SUGGESTED,
    RB_DECLINE_SUGGESTED
}
