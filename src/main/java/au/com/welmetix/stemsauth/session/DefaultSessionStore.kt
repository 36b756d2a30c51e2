/*
 * Persists a Session in a private SharedPreferences file and rebuilds it on read. getSession
 * treats sub, access token and sid as required: a missing sub (read as -1) or either string absent
 * yields null rather than a partial session. save writes all fields through one editor that is
 * applied asynchronously, while clear wipes the whole preference file synchronously with commit.
 * Each method reopens the same named preferences, so the three calls share state only through that
 * file.
 */
package au.com.welmetix.stemsauth.session

import android.content.Context
import android.content.SharedPreferences
import au.com.welmetix.stemsauth.common.SessionPreferenceKeys

class DefaultSessionStore(private val context: Context) : SessionStore {

    override fun getSession(): Session? {
        val sharedPrefs = context.getSharedPreferences(SessionPreferenceKeys.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val sub = sharedPrefs.getInt(SessionPreferenceKeys.SESSION_SUB_KEY, -1)
        val accessToken = sharedPrefs.getString(SessionPreferenceKeys.SESSION_ACCESS_TOKEN_KEY, null)
        val sid = sharedPrefs.getString(SessionPreferenceKeys.SESSION_ID_KEY, null)

        // The -1 default makes a stored negative sub count as absent too. For example, sub 0 with
        // a token and a sid still produces a session.
        return if (sub >= 0 && accessToken != null && sid != null) {
            Session().apply {
                this.sub = sub
                this.accessToken = accessToken
                this.sid = sid
                // Optional fields fall back to defaults when absent: expiration and companyId
                // become 0, flags become false, and strings become null.
                this.expiration = sharedPrefs.getLong(SessionPreferenceKeys.SESSION_EXPIRATION_KEY, 0L)
                this.refreshToken = sharedPrefs.getString(SessionPreferenceKeys.SESSION_REFRESH_TOKEN_KEY, null)
                this.idToken = sharedPrefs.getString(SessionPreferenceKeys.SESSION_ID_TOKEN_KEY, null)
                this.companyId = sharedPrefs.getInt(SessionPreferenceKeys.SESSION_COMPANY_ID_KEY, 0)
                this.companyName = sharedPrefs.getString(SessionPreferenceKeys.SESSION_COMPANY_NAME_KEY, null)
                this.email = sharedPrefs.getString(SessionPreferenceKeys.SESSION_EMAIL_KEY, null)
                this.familyName = sharedPrefs.getString(SessionPreferenceKeys.SESSION_FAMILY_NAME_KEY, null)
                this.givenName = sharedPrefs.getString(SessionPreferenceKeys.SESSION_GIVEN_NAME_KEY, null)
                this.isEventManager = sharedPrefs.getBoolean(SessionPreferenceKeys.SESSION_IS_EVENT_MANAGER_KEY, false)
                this.isMobileOnly = sharedPrefs.getBoolean(SessionPreferenceKeys.SESSION_IS_MOBILE_ONLY_KEY, false)
                this.roleId = sharedPrefs.getInt(SessionPreferenceKeys.SESSION_ROLE_ID_KEY, 0)
                this.roleKey = sharedPrefs.getString(SessionPreferenceKeys.SESSION_ROLE_KEY_KEY, null)
                // roleName is read from SESSION_ROLE_KEY and roleKey from SESSION_ROLE_KEY_KEY, so
                // these pairings must match the ones used in save.
                this.roleName = sharedPrefs.getString(SessionPreferenceKeys.SESSION_ROLE_KEY, null)
            }
        } else null
    }

    override fun save(session: Session) {
        val sharedPrefs = context.getSharedPreferences(SessionPreferenceKeys.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)

        with (sharedPrefs.edit()) {
            putString(SessionPreferenceKeys.SESSION_ACCESS_TOKEN_KEY, session.accessToken)
            putString(SessionPreferenceKeys.SESSION_REFRESH_TOKEN_KEY, session.refreshToken)

            // sub and expiration are written only when non-null, so a null value leaves any
            // earlier stored value in place.
            session.sub?.let { putInt(SessionPreferenceKeys.SESSION_SUB_KEY, it) }
            session.expiration?.let { putLong(SessionPreferenceKeys.SESSION_EXPIRATION_KEY, it) }

            putInt(SessionPreferenceKeys.SESSION_ROLE_ID_KEY, session.roleId)
            putString(SessionPreferenceKeys.SESSION_ROLE_KEY_KEY, session.roleKey)
            putString(SessionPreferenceKeys.SESSION_ROLE_KEY, session.roleName)

            // A null companyId removes both company keys, so a later getSession reads companyId 0
            // and companyName null.
            if (session.companyId != null) {
                putInt(SessionPreferenceKeys.SESSION_COMPANY_ID_KEY, session.companyId!!)
                putString(SessionPreferenceKeys.SESSION_COMPANY_NAME_KEY, session.companyName)
            } else {
                remove(SessionPreferenceKeys.SESSION_COMPANY_ID_KEY)
                remove(SessionPreferenceKeys.SESSION_COMPANY_NAME_KEY)
            }

            putBoolean(SessionPreferenceKeys.SESSION_IS_EVENT_MANAGER_KEY, session.isEventManager)
            putBoolean(SessionPreferenceKeys.SESSION_IS_MOBILE_ONLY_KEY, session.isMobileOnly)
            putString(SessionPreferenceKeys.SESSION_GIVEN_NAME_KEY, session.givenName)
            putString(SessionPreferenceKeys.SESSION_FAMILY_NAME_KEY, session.familyName)
            putString(SessionPreferenceKeys.SESSION_EMAIL_KEY, session.email)
            putString(SessionPreferenceKeys.SESSION_ID_KEY, session.sid)
            putString(SessionPreferenceKeys.SESSION_ID_TOKEN_KEY, session.idToken)

            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A getSession in the same process right after sees the new values.
            apply()
        }
    }

    override fun clear() {
        val sharedPrefs = context.getSharedPreferences(SessionPreferenceKeys.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // commit blocks until the write finishes, so the store is empty when clear returns. Every
        // key in this preference file is removed, not only the session keys.
        sharedPrefs.edit().clear().commit()
    }
}
