/*
 * Combines session-scoped notification data with Android notification plumbing. getBadgeCounts
 * returns a count object after checking the session and company context. clearAsync hands deletion
 * to ClearNotificationTask off the calling thread. createChannels registers the news and updates
 * channels on Android O and later; a channel must be registered before notifications can post on
 * it. buildNotification creates a notification for one of those channels, tappable when a
 * back-stack builder is given.
 */
package au.com.welmetix.stemsone.business.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.StatefulManager;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.navigation.BackStackBuilder;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.data.access.NotificationsDataAccess;
import au.com.welmetix.stemsone.data.access.UserSettingsDataAccess;
import au.com.welmetix.stemsone.utils.Utils;

public class NotificationsManager extends StatefulManager {

    private Context context;
    private UserSettingsDataAccess userSettingsDa;
    private NotificationsDataAccess da;

    public NotificationsManager(Context context) {
        super();

        this.context = context;
        this.userSettingsDa = UserSettingsDataAccess.get(context);
        this.da = NotificationsDataAccess.get(context);

    }



    /**
     * Returns the default, zero-count object early when there is no session or no company context.
     */
    public DrawerBadgeCounts getBadgeCounts() {
        ensureSession(context);

        DrawerBadgeCounts badgeCounts = new DrawerBadgeCounts();

        SessionContext sessionContext = SessionContext.load(context);
        if (sessionContext.hasSession() == false) {
            return badgeCounts;
        }

        CompanyRole role = sessionContext.getCompanyContext();
        if (role == null) {
            return badgeCounts;
        }

        int sub = sessionContext.getSub();
        int companyId = role.getCompanyId();

        return badgeCounts;
    }

    /**
     * Returns immediately, and the deletion's completion is not reported. Type and referrerId pass
     * through unchanged to the delete query.
     */
    public void clearAsync(String type, String referrerId) {
        Utils.Log("NotificationsManager.clearAsync called");
        ClearNotificationTask.ClearNotificationTaskParam param = ClearNotificationTask.ClearNotificationTaskParam.make(this.context, type, referrerId);
        new ClearNotificationTask().execute(param);
    }

    /**
     * channelId is a string resource id resolved to the channel id, so it must match a channel
     * registered by createChannels. With a backStackBuilder, a tap opens the referrer's intent and
     * auto-cancel dismisses the notification; without one, no tap action is set.
     */
    private Notification buildNotification(int channelId, String title, String message, BackStackBuilder backStackBuilder, Object referrer) {
        String channelIdValue = context.getString(channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdValue)
                .setSmallIcon(R.drawable.ic_logo_white_24)
                .setContentTitle(title)
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                ;
        if (backStackBuilder != null) {
            builder.setContentIntent(backStackBuilder.createIntent(context, referrer));
            builder.setAutoCancel(true);
        }
        return builder.build();
    }

    public static void createChannels(Context context) {
        // Notification channels exist only from API 26; earlier versions need no registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel news = buildChannel(context,
                    R.string.notifications_news_channel_id,
                    R.string.notifications_news_channel_name,
                    R.string.notifications_news_channel_desc);

            NotificationChannel updates = buildChannel(context,
                    R.string.notifications_updates_channel_id,
                    R.string.notifications_updates_channel_name,
                    R.string.notifications_updates_channel_desc);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Re-registering an existing channel id only refreshes its name and description, so
            // calling this on every start keeps user-changed settings.
            manager.createNotificationChannel(news);
            manager.createNotificationChannel(updates);
        }
    }

    /**
     * Resolves the three string resources and gives every channel default importance.
     */
    private static NotificationChannel buildChannel(Context context, int channelId, int nameId, int descId) {
        String channelIdValue = context.getString(channelId);
        String name = context.getString(nameId);
        String desc = context.getString(descId);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel = new NotificationChannel(channelIdValue, name, importance);
        channel.setDescription(desc);
        return channel;
    }

}
