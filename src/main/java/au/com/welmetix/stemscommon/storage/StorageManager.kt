/*
 * Saves streamed files to the app's private internal storage, opens them in a viewer app through a
 * FileProvider URI, and deletes them by name prefix. The name returned by saveInternalFile is the
 * one openFile expects, and the companion prefixes group files so deleteAll can clear one group.
 */
package au.com.welmetix.stemscommon.storage

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import au.com.welmetix.stemscommon.logging.Log
import java.io.File
import java.io.InputStream
import java.util.Date

class StorageManager(private val context: Context) {

    fun saveInternalFile(inputStream: InputStream, fileExtension: String, prefix: String): String? {
        val filename = makeInternalFileName(fileExtension, prefix)

        try {
            // use closes both streams, including the caller's input, even when copying throws.
            inputStream.use { input ->
                context.openFileOutput(filename, Context.MODE_PRIVATE).use { output ->
                    input.copyTo(output)
                }
            }

            return filename
        } catch (ex: Exception) {
            // A failure is logged and reported as a null result, not thrown.
            Log.log(ex)
        }

        return null
    }

    fun openFile(filename: String, provider: String): Boolean {
        val file = File(context.filesDir, filename)
        // type gets the extension from the path, such as "pdf", which the next lines map to a MIME
        // type.
        val type = MimeTypeMap.getFileExtensionFromUrl(file.toString())
        val mime = MimeTypeMap.getSingleton()
        val extension = mime.getMimeTypeFromExtension(type)
        val uri = FileProvider.getUriForFile(context, provider, file)
        val intent = Intent(Intent.ACTION_VIEW)

        intent.setDataAndType(uri, extension)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        }

        return false
    }

    fun deleteAll(prefix: String) {
        context.filesDir?.listFiles()?.forEach { storageFile ->
            if (storageFile.isFile && storageFile.toString().contains(prefix, true)) {
                storageFile.delete()
            }
        }
    }

    private fun makeInternalFileName(fileExtension: String, prefix: String): String {
        // No dot is added, so the extension must include its own: "news_attachment", time
        // 1700000000000 and ".pdf" give "news_attachment_1700000000000.pdf".
        return "${prefix}_${Date().time}$fileExtension"
    }

    companion object {
        const val ACTION_DOCUMENT_FILE_PREFIX = "action_document"
        const val NEWS_ATTACHMENT_FILE_PREFIX = "news_attachment"
        const val UPDATE_ATTACHMENT_FILE_PREFIX = "update_attachment"
    }
}
