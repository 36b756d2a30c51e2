/*
 * Formats epoch milliseconds in the device's default locale as a long date with a short time, a
 * date alone in the MEDIUM style (used by toShortDate) or a short time. Each call builds a fresh
 * DateFormat.
 */
package au.com.welmetix.stemsone.utils;

public final class DateUtils {
  public static String toLongDateTime(long millis) {
    return java.text.DateFormat
      .getDateTimeInstance(java.text.DateFormat.LONG, java.text.DateFormat.SHORT, java.util.Locale.getDefault())
      .format(millis);
  }

  public static String toShortDate(long millis) {
    return java.text.DateFormat
      .getDateInstance(java.text.DateFormat.MEDIUM, java.util.Locale.getDefault())
      .format(millis);
  }

  public static String toShortTime(long millis) {
    return java.text.DateFormat
      .getTimeInstance(java.text.DateFormat.SHORT, java.util.Locale.getDefault())
      .format(millis);
  }
}
