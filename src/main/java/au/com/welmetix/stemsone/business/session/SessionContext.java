/*
 * Holds the signed-in user's tokens, expiry, profile and single company role, and persists them to
 * a private SharedPreferences file. SessionManager fills a new instance and calls save; load
 * rebuilds one from the file and caches it statically, returning the cached one while the stored
 * access token matches, and clear wipes the file. Expiry round-trips through seconds on disk, so
 * anything below one second is lost between save and load.
 */
package au.com.welmetix.stemsone.business.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.CompanyRole;

import java.util.Date;

public class SessionContext implements ISessionContext {

    /**
     * Zero means no user yet; load falls back to 0 when the key is absent, which hasSession reads
     * as no session.
     */
    private int sub;
    private long expiration;
    private String accessToken;
    private String refreshToken;

    private String email;
    private String givenName;
    private String familyName;
    private String pictureUrl;

    /**
     * These four travel together; roleId above zero is what marks a company context as present in
     * getCompanyContext, save and load.
     */
    private int companyId;
    private String companyName;
    private int roleId;
    private boolean eventManager;

    @Override
    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    /**
     * expiration holds epoch milliseconds, compared with the current time in isValid. The file keeps
     * epoch seconds, as the auth library's session store writes them.
     */
    public Date getExpiration() {
        return new Date(this.expiration);
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFullName() {
        // String.format prints a null part as the text null, so an unset family name gives the
        // given name followed by a space and null.
        return String.format("%s %s", this.givenName, this.familyName);
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public boolean isValid() {
        // An expiration of 0, the load default when nothing was saved, always fails the time
        // check.
        return this.accessToken != null
                && !this.accessToken.isEmpty()
                && this.expiration > new Date().getTime();
    }

    public boolean hasSession() {
        return this.sub > 0;
    }

    /**
     * Copies the four values, so later changes to the CompanyRole do not reach this session; a
     * null argument throws NullPointerException.
     */
    public void setCompanyContext(CompanyRole context) {
        this.companyId = context.getCompanyId();
        this.companyName = context.getCompanyName();
        this.roleId = context.getRoleId();
        this.eventManager = context.isEventManager();
    }

    /**
     * Returns null when no role is held, otherwise a fresh CompanyRole on each call, so editing
     * the result changes nothing here until it is passed to setCompanyContext.
     */
    public CompanyRole getCompanyContext() {
        CompanyRole context = null;
        if (this.roleId > 0) {
            context = new CompanyRole();
            context.setCompanyName(this.companyName);
            context.setCompanyId(this.companyId);
            context.setRoleId(this.roleId);
            context.setEventManager(this.eventManager);
        }
        return context;
    }

    public void save(Context context) {
        save(context, false);
    }

    public void save(Context context, boolean runAsync) {
        // The file name and every key come from string resources, so save, load and clear must use
        // the same ones to see each other's data.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.session_ctx_prefs_file_key),
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.stcx_prefs_sub_key), this.sub);
        // Divides by 1000 with truncation: 5,000,999 ms is saved as 5,000 and loads back as
        // 5,000,000.
        editor.putLong(context.getString(R.string.stcx_prefs_exp_key), this.expiration / 1000);
        editor.putString(context.getString(R.string.stcx_prefs_email_key), this.email);
        editor.putString(context.getString(R.string.stcx_prefs_gname_key), this.givenName);
        editor.putString(context.getString(R.string.stcx_prefs_fname_key), this.familyName);
        editor.putString(context.getString(R.string.stcx_prefs_acct_key), this.accessToken);
        editor.putString(context.getString(R.string.stcx_prefs_rt_key), this.refreshToken);
        editor.putString(context.getString(R.string.stcx_prefs_pic_key), this.pictureUrl);

        // Without a role the company keys are removed, so a company saved by an earlier session
        // cannot reappear on load.
        if (this.roleId > 0) {
            editor.putInt(context.getString(R.string.stcx_prefs_cctx_id_key), this.companyId);
            editor.putString(context.getString(R.string.stcx_prefs_cctx_name_key), this.companyName);
            editor.putInt(context.getString(R.string.stcx_prefs_cctx_rid_key), this.roleId);
            editor.putBoolean(context.getString(R.string.stcx_prefs_cctx_evm_key), this.eventManager);
        } else {
            editor.remove(context.getString(R.string.stcx_prefs_cctx_id_key));
            editor.remove(context.getString(R.string.stcx_prefs_cctx_name_key));
            editor.remove(context.getString(R.string.stcx_prefs_cctx_rid_key));
            editor.remove(context.getString(R.string.stcx_prefs_cctx_evm_key));
        }

        // apply updates the in-memory preferences at once and writes to disk later; commit writes
        // before returning and blocks the calling thread.
        if (runAsync) {
            editor.apply();
        } else {
            editor.commit();
        }

        _context = null;
    }

    private static SessionContext _context;
    /**
     * Callers share, and can mutate, the same instance until save or clear drops it, or the auth
     * library stores another access token (a new sign-in or a refresh).
     */
    public static SessionContext load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.session_ctx_prefs_file_key),
                Context.MODE_PRIVATE
        );
        // TextUtils.equals treats two nulls as equal, so a cache built from an empty file is
        // reused while no token is stored.
        if (_context != null && TextUtils.equals(_context.accessToken, prefs.getString(context.getString(R.string.stcx_prefs_acct_key), null)))
            return _context;
        // Each field is read with its zero or null default, so a missing key leaves that field
        // unset rather than failing.
        _context = new SessionContext();
        _context.setSub(prefs.getInt(context.getString(R.string.stcx_prefs_sub_key), 0));
        _context.setExpiration(prefs.getLong(context.getString(R.string.stcx_prefs_exp_key), 0) * 1000);
        _context.setEmail(prefs.getString(context.getString(R.string.stcx_prefs_email_key), null));
        _context.setAccessToken(prefs.getString(context.getString(R.string.stcx_prefs_acct_key), null));
        _context.setRefreshToken(prefs.getString(context.getString(R.string.stcx_prefs_rt_key), null));
        _context.setGivenName(prefs.getString(context.getString(R.string.stcx_prefs_gname_key), null));
        _context.setFamilyName(prefs.getString(context.getString(R.string.stcx_prefs_fname_key), null));
        _context.setPictureUrl(prefs.getString(context.getString(R.string.stcx_prefs_pic_key), null));

        int cCtxId = prefs.getInt(context.getString(R.string.stcx_prefs_cctx_id_key), 0);
        String cCtxName = prefs.getString(context.getString(R.string.stcx_prefs_cctx_name_key), null);
        int cCtxRId = prefs.getInt(context.getString(R.string.stcx_prefs_cctx_rid_key), 0);
        boolean cCtxEm = prefs.getBoolean(context.getString(R.string.stcx_prefs_cctx_evm_key), false);

        // Mirrors save: company keys are only honoured when the stored role id is above zero.
        if (cCtxRId > 0) {
            CompanyRole companyContext = new CompanyRole();
            companyContext.setCompanyId(cCtxId);
            companyContext.setCompanyName(cCtxName);
            companyContext.setRoleId(cCtxRId);
            companyContext.setEventManager(cCtxEm);
            _context.setCompanyContext(companyContext);
        }
        return _context;
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.session_ctx_prefs_file_key),
                Context.MODE_PRIVATE
        ).edit();
        // Removes every key in the session file, company context included, and apply writes it
        // asynchronously.
        editor.clear();
        editor.apply();

        _context = null;
    }
}
