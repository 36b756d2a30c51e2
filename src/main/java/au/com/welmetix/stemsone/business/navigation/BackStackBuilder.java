/*
 * Builds the PendingIntent that a notification opens, from a type-specific referrer object.
 */
package au.com.welmetix.stemsone.business.navigation;

import android.app.PendingIntent;
import android.content.Context;

public interface BackStackBuilder<T> {
    PendingIntent createIntent(Context context, T referrer);
}
