package au.com.welmetix.stemsone.services;

/**
 * Distinct broadcast receiver ids, numbered 1 to 10. A listener's onBroadcastReceived gets an int
 * receiverId that it can compare against these values; a new id needs an unused number.
 */
public final class BroadcastIdentifiers {

    public static final int DB_COMPANY_RECEIVER_ID = 1;
    public static final int UPDATES_RECEIVER_ID = 2;
    public static final int BADGE_COUNTS_RECEIVER_ID =  3;
    public static final int HAZARDS_RECEIVER_ID = 4;
    public static final int TOKEN_RESPONSE_RECEIVER_ID = 5;
    public static final int BOOTSTRAP_COMPLETED_RECEIVER_ID = 6;
    public static final int SYNC_COMPLETED_RECEIVER_ID = 7;
    public static final int HAZARDS_PROGRESS_RECEIVER_ID = 8;
    public static final int NEWS_RECEIVER_ID = 9;
    public static final int EVENTS_RECEIVER_ID = 10;
}
