/*
 * Moves files into and out of the app's private files directory through the Context it is given.
 * downloadFile streams an authenticated GET response into a new file and reports the stored name
 * through FileDownloadResult. openFile and deleteAll work in that same directory, so a stored name
 * can be opened later and all files sharing a prefix removed together. addPhotoToGallery asks the
 * media scanner to index a file path.
 */
package au.com.welmetix.stemsone.business.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import au.com.welmetix.stemsauth.common.HttpHeaders;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

public class FileManager
{

    private Context context;

    public FileManager( Context context )
    {
        this.context = context;
    }

    public void addPhotoToGallery( String photoFileName )
    {
        if ( photoFileName == null || photoFileName.isEmpty() )
            return;

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoFileName);
        Uri fileUri = Uri.fromFile(f);
        mediaScanIntent.setData(fileUri);
        this.context.sendBroadcast(mediaScanIntent);
    }

    public static void openFile( Context context, String fileName ) {
        File fileLocation = new File( context.getFilesDir(), fileName);

        // For a name such as report.pdf the extension is pdf; an unknown extension leaves mimeType
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl( fileLocation.toString() );
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Utils.Log( "FileManager.openFile: mimeType = %s", mimeType );

        // The content URI lets another app read a private file; the authority has to match a
        // FileProvider the app declares.
        Uri uri = FileProvider.getUriForFile( context, "au.com.welmetix.stemsone.fileprovider", fileLocation );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity( context.getPackageManager() ) != null)
            context.startActivity(intent);
        else
        {
            Toast.makeText( context, "Failed to open file", Toast.LENGTH_LONG ).show();
        }
    }

    private String makeFileName( String strPrefix, String strFileUrl )
    {
        // strFileUrl must contain a dot, or lastIndexOf returns -1 and substring throws. The
        // extension keeps its dot, so prefix update_attachments_, URL a/b.jpg and time 12345 give
        // update_attachments_12345.jpg.
        String strExt = strFileUrl.substring( strFileUrl.lastIndexOf(".") );

        return String.format(
            Locale.getDefault(), "%s%d%s", strPrefix, (new Date()).getTime(), strExt );
    }

    public FileDownloadResult downloadFile(
        final String strFromUrl,
        final String strFileUrl,
        final String strPrefix,
        final String token )
    {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        FileDownloadResult result = null;
        // The name is built before the try, so a URL without a dot throws out of this method
        // rather than becoming an error result.
        String strFileName = makeFileName( strPrefix, strFileUrl );

        try {
            URL url = new URL(strFromUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod( "GET" );
            connection.setRequestProperty( HttpHeaders.AUTHORIZATION, "bearer " + token );
            connection.setDoOutput(false);
            connection.connect();

            // Expect the response code 200 for OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return FileDownloadResult.make(
                    true,
                    "Request error: " + connection.getResponseMessage(),
                    null );

            // Response was OK
            input = connection.getInputStream();
            output =  context.openFileOutput(strFileName, Context.MODE_PRIVATE);

            // Only count bytes are written, because the last read can fill the buffer partly; read
            // returns -1 at end of stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1)
            {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // The uri field holds the bare file name inside the files directory, which openFile
            // can resolve.
            result = FileDownloadResult.make( false, null, strFileName );
        }
        catch (Exception e)
        {
            Utils.LogError(e);
            // Any exception becomes an error result carrying its message; bytes already written
            // stay in the file.
            result = FileDownloadResult.make( true, e.getMessage(), null );
        }
        finally {
            // Runs on every path, including the early return for a non-200 response; close
            // failures are dropped so they cannot replace the result.
            try
            {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (IOException ignored)
            { }

            if (connection != null)
                connection.disconnect();
        }

        return result;
    }

    /**
     * Deletes names that start with strPrefix, so FilePatterns.UPDATE_ATTACHMENT_PATTERN removes
     * downloads made with that prefix. An empty prefix matches every file, and a failed delete is
     * logged while the loop goes on.
     */
    public void deleteAll(final String strPrefix) {
        File folder = context.getFilesDir();
        File[] files = folder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith(strPrefix);
            }
        });

        for ( File file : files )
        {
            String strFileName = file.getName();
            if ( !file.delete() )
                Utils.Log( "FileManager.deleteAll: failed to delete '%s'", strFileName );
        }
    }
}
