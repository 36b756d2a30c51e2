/*
 * Lists the action strings that the app sets on intents to start services or announce results,
 * such as a token response, a finished bootstrap or sync, and loaded data. Like BundleKeys, each
 * value is prefixed with the package name to keep it apart from other apps' actions.
 */
package au.com.welmetix.stemsone.business.intents;

public final class IntentActions
{
    /**
     * Set by IntentStore.Authentication.getTokenResponseIntent on a broadcast carrying the HTTP
     * code and the error.
     */
    public static final String TOKEN_RESPONSE = "au.com.welmetix.stemsone.actions.TOKEN_RESPONSE";
    public static final String BOOTSTRAP_COMPLETED = "au.com.welmetix.stemsone.actions.BOOTSTRAP_COMPLETED";
    public static final String SYNC_COMPLETED = "au.com.welmetix.stemsone.actions.SYNC_COMPLETED";
    public static final String SHOW_LOGIN = "au.com.welmetix.stemsone.actions.SHOW_LOGIN";
    /**
     * Set on the explicit LoadDbCompaniesService intent built by IntentStore.CompanyRole.
     */
    public static final String LOAD_DB_COMPANIES = "au.com.welmetix.stemsone.actions.LOAD_DB_COMPANIES";
    public static final String DB_COMPANIES_LOADED = "au.com.welmetix.stemsone.actions.DB_COMPANIES_LOADED";
    public static final String HAZARDS_SUBMIT_PROGRESS = "au.com.welmetix.stemsone.actions.HAZARDS_SUBMIT_PROGRESS";
    public static final String HAZARDS_LOADED = "au.com.welmetix.stemsone.actions.HAZARDS_LOADED";
    public static final String EVENTS_LOADED = "au.com.welmetix.stemsone.actions.EVENTS_LOADED";
    public static final String NEWS_LOADED = "au.com.welmetix.stemsone.actions.NEWS_LOADED";
    public static final String FETCH_DRAWER_COUNTS = "au.com.welmetix.stemsone.actions.FETCH_DRAWER_COUNTS";
    public static final String DRAWER_COUNTS_LOADED = "au.com.welmetix.stemsone.actions.DRAWER_COUNTS_LOADED";
    public static final String UPDATES_LOADED = "au.com.welmetix.stemsone.actions.UPDATES_LOADED";
    public static final String LOAD_UPDATES = "au.com.welmetix.stemsone.actions.LOAD_UPDATES";
    public static final String UPDATE_LOADED = "au.com.welmetix.stemsone.actions.UPDATE_LOADED";
    public static final String UPDATE_ATTACHMENT_LOADED = "au.com.welmetix.stemsone.actions.UPDATE_ATTACHMENT_LOADED";
}
