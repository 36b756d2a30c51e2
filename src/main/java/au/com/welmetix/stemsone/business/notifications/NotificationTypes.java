/*
 * Notification type names used as string keys.
 */
package au.com.welmetix.stemsone.business.notifications;

public final class NotificationTypes {

    public static final String UPDATE = "Update";
    public static final String NEWS = "News";
}
