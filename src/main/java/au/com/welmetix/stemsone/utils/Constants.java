/*
 * String keys whose values equal their own names, shared so that the code writing a value and the
 * code reading it use the same spelling.
 */
package au.com.welmetix.stemsone.utils;

public class Constants {
    public static final String KEY_EVENT_INPUT = "KEY_EVENT_INPUT";
    public static final String KEY_HAZARD_INPUT = "KEY_HAZARD_INPUT";
    public static final String ACTION_RAISED_AGAINST_LABEL = "ACTION_RAISED_AGAINST_LABEL";
    public static final String UP_TIME = "UP_TIME";
    public static final String IS_DATA_SYNCED = "IS_DATA_SYNCED";
}
