package au.com.welmetix.stemsauth.session

import android.content.Context
import android.content.SharedPreferences

class DefaultSessionStore(private val context: Context) : SessionStore {

    override fun getSession(): Session? {
        val sharedPrefs = context.getSharedPreferences("au.com.welmetix.stemsmobile.SESSION_CONTEXT_PREFS_FILE_KEY", Context.MODE_PRIVATE)
        val sub = sharedPrefs.getInt("sctx_sub_key", -1)
        val accessToken = sharedPrefs.getString("sctx_acct_key", null)
        val sid = sharedPrefs.getString("sid", null)

        // A session exists only if the sub is non-negative and both the access token and the sid
        // are present. A sub of -1 means it was never stored. If any of the three is missing, the
        // whole session reads as absent.
        return if (sub >= 0 && accessToken != null && sid != null) {
            Session().apply {
                this.sub = sub
                this.accessToken = accessToken
                this.sid = sid
                this.expiration = sharedPrefs.getLong("sctx_exp_key", 0L)
                this.refreshToken = sharedPrefs.getString("sctx_rt_key", null)
                this.idToken = sharedPrefs.getString("idt", null)
                this.companyId = sharedPrefs.getInt("sctx_cctx_id_key", 0)
                this.companyName = sharedPrefs.getString("sctx_cctx_name_key", null)
                this.email = sharedPrefs.getString("sctx_email_key", null)
                this.familyName = sharedPrefs.getString("sctx_fname_key", null)
                this.givenName = sharedPrefs.getString("sctx_gname_key", null)
                this.isEventManager = sharedPrefs.getBoolean("sctx_cctx_evm_key", false)
                this.isMobileOnly = sharedPrefs.getBoolean("mo", false)
                this.roleId = sharedPrefs.getInt("sctx_cctx_rid_key", 0)
                this.roleKey = sharedPrefs.getString("role_key", null)
                this.roleName = sharedPrefs.getString("role", null)
            }
        } else null
    }

    override fun save(session: Session) {
        val sharedPrefs = context.getSharedPreferences("au.com.welmetix.stemsmobile.SESSION_CONTEXT_PREFS_FILE_KEY", Context.MODE_PRIVATE)

        with (sharedPrefs.edit()) {
            putString("sctx_acct_key", session.accessToken)
            putString("sctx_rt_key", session.refreshToken)

            // The sub and expiration are written only when they are non-null. Saving a session
            // where either is null leaves the earlier stored value in place.
            session.sub?.let { putInt("sctx_sub_key", it) }
            session.expiration?.let { putLong("sctx_exp_key", it) }

            putInt("sctx_cctx_rid_key", session.roleId)
            putString("role_key", session.roleKey)
            putString("role", session.roleName)

            // The company id and name are kept or removed as a pair. With no company, getSession
            // reads a companyId of 0 and a null name.
            if (session.companyId != null) {
                putInt("sctx_cctx_id_key", session.companyId!!)
                putString("sctx_cctx_name_key", session.companyName)
            } else {
                remove("sctx_cctx_id_key")
                remove("sctx_cctx_name_key")
            }

            putBoolean("sctx_cctx_evm_key", session.isEventManager)
            putBoolean("mo", session.isMobileOnly)
            putString("sctx_gname_key", session.givenName)
            putString("sctx_fname_key", session.familyName)
            putString("sctx_email_key", session.email)
            putString("sid", session.sid)
            putString("idt", session.idToken)

            // apply writes to disk asynchronously.
            apply()
        }
    }

    override fun clear() {
        val sharedPrefs = context.getSharedPreferences("au.com.welmetix.stemsmobile.SESSION_CONTEXT_PREFS_FILE_KEY", Context.MODE_PRIVATE)
        // commit writes synchronously, unlike the apply in save, so the wipe is on disk when this
        // returns.
        sharedPrefs.edit().clear().commit()
    }
}
