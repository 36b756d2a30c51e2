package au.com.welmetix.stemsone.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * The app's log (logcat plus the file LOG_STEMS_O.txt in the files directory, which the support
 * e-mail attaches) and two small UI helpers.
 */
public final class Utils {

    private static final String LOG_TAG = "LOG_STEMS_ONE";
    private static final String LOG_FILE_NAME = "LOG_STEMS_O.txt";

    /**
     * Set by addContext at start-up. Until then, lines go to logcat only.
     */
    private static Context context;

    public static void addContext(Context c) {
        context = c;
    }

    public static String getLogFileName() {
        return LOG_FILE_NAME;
    }

    /**
     * Logs a line. With arguments the message is a String.format pattern, for example
     * Log("lat = %.6f", lat); without, it is logged as written.
     */
    public static void Log(String message, Object... args) {
        String line = args == null || args.length == 0 ? message : String.format(message, args);
        android.util.Log.d(LOG_TAG, String.valueOf(line));
        writeToFile(line);
    }

    public static void LogError(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        android.util.Log.e(LOG_TAG, String.valueOf(throwable.getMessage()), throwable);
        writeToFile("Error: " + throwable.getMessage() + "\n" + throwable + "\n" + sw);
    }

    /**
     * Appends one line. Past 5 MiB the file is deleted and started again, as the other log files
     * are.
     */
    private static void writeToFile(String line) {
        if (context == null) return;

        File file = new File(context.getFilesDir(), LOG_FILE_NAME);
        if (file.length() > 5242880) {
            context.deleteFile(LOG_FILE_NAME);
        }

        try (FileOutputStream out = context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND)) {
            out.write(("\n" + LOG_TAG + " " + line).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.e(LOG_TAG, "Log file cannot be written", e);
        }
    }

    /**
     * A plain dialog with the title, the message and an OK button that closes it.
     */
    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sizes a ListView to the total height of its rows and dividers, so it can sit inside a scroll
     * view without scrolling itself. Does nothing without an adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;

        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
