/*
 * Keys for the preference file that holds session state: its file name, then one key per saved
 * value (tokens, expiry, identity fields, selected company and role, mobile-only flag).
 */
package au.com.welmetix.stemsauth.common

class SessionPreferenceKeys {
    companion object {
        //////////////////////////////////////////////////////////
        // Constants
        /////////////////////////////////////////////////////////
        const val SESSION_PREFERENCE_NAME = "au.com.welmetix.stemsmobile.SESSION_CONTEXT_PREFS_FILE_KEY"

        /**
         * Some keys are short names without the sctx_ prefix. Changing any value strands data
         * already saved under the old key.
         */
        const val SESSION_ID_KEY = "sid"

        const val SESSION_EXPIRATION_KEY = "sctx_exp_key"
        const val SESSION_ACCESS_TOKEN_KEY = "sctx_acct_key"
        const val SESSION_REFRESH_TOKEN_KEY = "sctx_rt_key"
        const val SESSION_ID_TOKEN_KEY = "idt"
        const val SESSION_SUB_KEY = "sctx_sub_key"
        const val SESSION_EMAIL_KEY = "sctx_email_key"
        const val SESSION_GIVEN_NAME_KEY = "sctx_gname_key"
        const val SESSION_FAMILY_NAME_KEY = "sctx_fname_key"

        /**
         * Company-context keys share the cctx segment, as does the role id key, but role and
         * role_key do not.
         */
        const val SESSION_COMPANY_ID_KEY = "sctx_cctx_id_key"
        const val SESSION_COMPANY_NAME_KEY = "sctx_cctx_name_key"
        const val SESSION_ROLE_ID_KEY = "sctx_cctx_rid_key"
        const val SESSION_ROLE_KEY = "role"
        const val SESSION_ROLE_KEY_KEY = "role_key"
        const val SESSION_IS_EVENT_MANAGER_KEY = "sctx_cctx_evm_key"

        const val SESSION_IS_MOBILE_ONLY_KEY = "mo"
    }
}
