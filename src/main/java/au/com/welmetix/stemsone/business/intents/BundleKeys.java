/*
 * Defines the string keys under which the app stores values in Intent extras and Bundles, so that
 * senders and readers agree on names. Each value is the package-qualified class name followed by
 * the constant's own name, which keeps these keys apart from extras put by other components under
 * short names. IntentStore writes and reads several of them, for example the user id, token
 * response, session, photo path, filter and location keys.
 */
package au.com.welmetix.stemsone.business.intents;

/**
 * Holds only static String constants and is final, so it is never subclassed and needs no
 * instance.
 */
public final class BundleKeys
{
    /**
     * Holds an int: CompanyRole.getLoadDbCompanyIntent writes it, and User.getUserId reads it,
     * returning 0 when it is absent.
     */
    public static final String USER_ID_KEY = "au.com.welmetix.stemsone.BundleKeys.USER_ID_KEY";
    public static final String SESSION_KEY = "au.com.welmetix.stemsone.BundleKeys.SESSION_KEY";
    public static final String COMPANY_CONTEXT_CHANGED_KEY = "au.com.welmetix.stemsone.BundleKeys.COMPANY_CONTEXT_CHANGED_KEY";
    public static final String COMPANY_KEY = "au.com.welmetix.stemsone.BundleKeys.COMPANY_KEY";
    public static final String ROLES_KEY = "au.com.welmetix.stemsone.BundleKeys.ROLES_KEY";
    public static final String SHOULD_NOT_BROADCAST_KEY = "au.com.welmetix.stemsone.BundleKeys.SHOULD_NOT_BROADCAST_KEY";
    public static final String DATA_KEY = "au.com.welmetix.stemsone.BundleKeys.DATA_KEY";
    public static final String HAZARDS_KEY = "au.com.welmetix.stemsone.BundleKeys.HAZARDS_KEY";
    public static final String EVENTS_KEY = "au.com.welmetix.stemsone.BundleKeys.EVENTS_KEY";
    public static final String HAZARD_KEY = "au.com.welmetix.stemsone.BundleKeys.HAZARD_KEY";
    public static final String EVENT_KEY = "au.com.welmetix.stemsone.BundleKeys.EVENT_KEY";
    /**
     * Carries the int HTTP status in the token response broadcast, next to ERROR_KEY.
     */
    public static final String HTTP_CODE_KEY = "au.com.welmetix.stemsone.BundleKeys.HTTP_CODE_KEY";
    /**
     * Used both in the token response intent and by IntentStore.getError, so one key serves both
     * readers of an error string.
     */
    public static final String ERROR_KEY = "au.com.welmetix.stemsone.BundleKeys.ERROR_KEY";
    public static final String FILE_URI_KEY = "au.com.welmetix.stemsone.BundleKeys.FILE_URI_KEY";
    public static final String PHOTO_CHANGED_KEY = "au.com.welmetix.stemsone.BundleKeys.PHOTO_CHANGED_KEY";
    /**
     * Holds a double: IntentStore.Location reads it first and, if it is missing, falls back to the
     * matching LocationUtils key.
     */
    public static final String LOCATION_LATITUDE_CODE_KEY = "au.com.welmetix.stemsone.BundleKeys.LOCATION_LATITUDE_CODE_KEY";
    public static final String LOCATION_LONGITUDE_CODE_KEY = "au.com.welmetix.stemsone.BundleKeys.LOCATION_LONGITUDE_CODE_KEY";
    public static final String LOCATION_DESCRIPTION_CODE_KEY = "au.com.welmetix.stemsone.BundleKeys.LOCATION_DESCRIPTION_CODE_KEY";
    public static final String PHOTO_PATH_KEY = "au.com.welmetix.stemsone.BundleKeys.PHOTO_PATH_KEY";
    public static final String DELETING_PHOTO_INDEX_KEY = "au.com.welmetix.stemsone.BundleKeys.DELETING_PHOTO_INDEX_KEY";
    /**
     * Holds an ArrayList of String paths, read back with Bundle.getStringArrayList in
     * IntentStore.getPhotoPaths.
     */
    public static final String PHOTO_PATHS_KEY = "au.com.welmetix.stemsone.BundleKeys.PHOTO_PATHS_KEY";
    public static final String PROGRESS_KEY = "au.com.welmetix.stemsone.BundleKeys.PROGRESS_KEY";
    public static final String PROGRESS_TITLE_KEY = "au.com.welmetix.stemsone.BundleKeys.PROGRESS_TITLE_KEY";
    public static final String PROGRESS_SUB_TITLE_KEY = "au.com.welmetix.stemsone.BundleKeys.PROGRESS_SUB_TITLE_KEY";
    public static final String RELOAD_PHOTO_KEY = "au.com.welmetix.stemsone.BundleKeys.RELOAD_PHOTO_KEY";
    public static final String IS_FILES_PROVIDER_KEY = "au.com.welmetix.stemsone.BundleKeys.IS_FILES_PROVIDER_KEY";
    /**
     * Holds a Parcelable HazardFilter; IntentStore.Hazard.getFilter reads it with getParcelable.
     */
    public static final String HAZARD_FILTER_KEY = "au.com.welmetix.stemsone.BundleKeys.HAZARD_FILTER_KEY";
    public static final String HAZARD_ID_KEY = "au.com.welmetix.stemsone.BundleKeys.HAZARD_ID_KEY";
    public static final String NEWS_ITEM_KEY = "au.com.welmetix.stemsone.BundleKeys.NEWS_ITEM_KEY";
    public static final String NEWS_ITEMS_KEY = "au.com.welmetix.stemsone.BundleKeys.NEWS_ITEMS_KEY";
    public static final String DRAWER_COUNTS_KEY = "au.com.welmetix.stemsone.BundleKeys.DRAWER_COUNTS_KEY";
    public static final String IS_CONNECTED_KEY = "au.com.welmetix.stemsone.BundleKeys.IS_CONNECTED_KEY";
    public static final String EVENT_GROUP_KEY = "au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_KEY";
    /**
     * Holds a Parcelable EventFilter, read by IntentStore.Event.getFilter.
     */
    public static final String EVENT_FILTER_KEY = "au.com.welmetix.stemsone.BundleKeys.EVENT_FILTER_KEY";
    public static final String EVENT_GROUP_ID_KEY = "au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_ID_KEY";
    public static final String FORM_MODE_KEY = "au.com.welmetix.stemsone.BundleKeys.FORM_MODE_KEY";
    public static final String EVENT_FORM_NAME = "au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_NAME";
    public static final String EVENT_FORM_POSITION = "au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_POSITION";
    public static final String UPDATES_KEY = "au.com.welmetix.stemsone.BundleKeys.UPDATES_KEY";
    public static final String UPDATE_ATTACHMENT_KEY = "au.com.welmetix.stemsone.BundleKeys.UPDATE_ATTACHMENT_KEY";
    public static final String UPDATE_KEY = "au.com.welmetix.stemsone.BundleKeys.UPDATE_KEY";
    public static final String UPDATE_ID_KEY = "au.com.welmetix.stemsone.BundleKeys.UPDATE_ID_KEY";
    public static final String SHOULD_START_ALARM_KEY = "au.com.welmetix.stemsone.BundleKeys.SHOULD_START_ALARM_KEY";
    /**
     * Boolean flag that IntentStore.hasErrors reads, treating a missing value as false.
     */
    public static final String HAS_ERROR_KEY = "au.com.welmetix.stemsone.BundleKeys.HAS_ERROR_KEY";
    public static final String CURRENT_FRAGMENT_KEY = "au.com.welmetix.stemsone.BundleKeys.CURRENT_FRAGMENT_KEY";
    /**
     * Written as a boolean by both the bootstrap-completed and the sync-completed intents, so a
     * receiver reads the session state the same way for either action.
     */
    public static final String HAS_SESSION_KEY = "au.com.welmetix.stemsone.BundleKeys.HAS_SESSION_KEY";
    /**
     * Boolean flag read by IntentStore.shouldSync, where absence means false.
     */
    public static final String SHOULD_SYNC_KEY = "au.com.welmetix.stemsone.BundleKeys.SHOULD_SYNC_KEY";
    public static final String MY_STEMS_TILE_KEY = "au.com.welmetix.stemsone.BundleKeys.MY_STEMS_TILE_KEY";
    /**
     * EMAIL_KEY and PASSWORD_KEY carry the login credentials as plain String extras on the intent
     * that starts TokenRequestService.
     */
    public static final String EMAIL_KEY = "au.com.welmetix.stemsone.BundleKeys.EMAIL_KEY";
    public static final String PASSWORD_KEY = "au.com.welmetix.stemsone.BundleKeys.PASSWORD_KEY";
}
