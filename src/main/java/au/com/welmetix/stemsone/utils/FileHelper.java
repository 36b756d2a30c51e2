package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * Copies the content behind uri into the cache directory under its display name (for example
     * "report.pdf") and returns that file. If the content cannot be read, the returned file does
     * not exist.
     */
    public File fileFromContentUri(Context context, Uri uri) {
        String name = uri.getLastPathSegment();

        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }

        File file = new File(context.getCacheDir(), new File(name).getName());

        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buff = new byte[1024];
            int len;
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
        } catch (IOException e) {
            Utils.LogError(e);
            file.delete();
        }

        return file;
    }
}
