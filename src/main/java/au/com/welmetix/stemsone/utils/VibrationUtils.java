/*
 * Gives a short 50 ms buzz through the system vibrator. It uses the one-shot effect at default
 * amplitude on Android O and later, and the plain duration call on older versions.
 */
package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Needs the android.permission.VIBRATE permission in the manifest.
 */
public final class VibrationUtils {

    private static final long SHORT_VIBRATION_MS = 50;

    public static void shortVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(SHORT_VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(SHORT_VIBRATION_MS);
        }
    }
}
