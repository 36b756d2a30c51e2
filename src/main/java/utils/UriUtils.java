/*
 * Builds an android-app URI made of the scheme and this app's package name.
 */
package utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class UriUtils {

    public static Uri getPackageUri(Context context) {
        // Both branches yield the same text; the version check only decides how it is assembled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Uri.parse(String.format("android-app://%s", context.getPackageName()));
        } else {
            return Uri.parse("android-app:" + "//" + context.getPackageName());
        }
    }
}
