package au.com.welmetix.stemscommon.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day of month then short month name in the default locale, e.g. "5 Mar"; the year is added only
 * when it is before the current year.
 */
fun Long.toStringDDMMM(): String
{
    val now = Calendar.getInstance()
    val calendar = Calendar.getInstance()
    calendar.time = Date(this)
    val month = calendar.get(Calendar.DAY_OF_MONTH)
    val monthDesc = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
    val year = calendar.get(Calendar.YEAR)
    return "$month $monthDesc" + if (year<now.get(Calendar.YEAR)) " $year" else ""
}

fun Long.toMediumDateString(): String
{
    // A new formatter is built per call; format receives the epoch millis as a Number.
    return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(this)
}

fun Long.toLongDateString(): String
{
    return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(this)
}


fun Long.toLongDateTimeString(): String
{
    return DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG, Locale.getDefault()).format(this)
}

fun Long.toLongDateShortTimeString(): String
{
    return DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT, Locale.getDefault()).format(this)
}


fun Long.toShortTimeString(): String
{
    return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(this)
}


/**
 * The quoted 'Z' is matched as a literal, so that pattern is parsed in UTC and the other in the
 * device default time zone; a mismatching string throws ParseException.
 */
fun String.toRFC822Date() : Date{
    // with trailing 'Z' the value carries milliseconds
    return if (endsWith("Z"))
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(this)
    else
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(this)
}
