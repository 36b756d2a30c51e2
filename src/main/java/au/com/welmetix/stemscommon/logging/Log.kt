/*
 * Writes debug messages both to logcat and to an append-only text file in the app's private files
 * directory. Exceptions and throwables are turned into such messages along with their stack
 * traces. addContext must run before d or either log method, since context is lateinit and d reads
 * it on every call.
 */
package au.com.welmetix.stemscommon.logging

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

class Log {
    companion object {
        private const val logTag = "LOG_STEMS_COMMON"
        const val LOG_FILE_NAME = "LOG_STEMS_C.txt"

        lateinit var context: Context

        fun addContext(context: Context) {
            this.context = context
        }

        fun d(msg: String) {
            android.util.Log.d(logTag, msg)
            val myfile = File(context.filesDir, "")
            val log = File(myfile, LOG_FILE_NAME)
            // A file longer than 5242880 bytes (5 × 1024 × 1024) is deleted before writing, so the
            // new file starts with just this message.
            if (log.length() > 5242880){
                //delete the log file here
                context.deleteFile(LOG_FILE_NAME)
            }
            context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND).use {
                // Each entry begins with a newline and the tag.
                it.write("\n$logTag $msg".toByteArray())
            }
        }

        fun log(exception: Exception) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            exception.printStackTrace(pw)
            d("Error: ${exception.message}\n$exception\n${sw}")
        }

        fun log(throwable: Throwable) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            d("Error: ${throwable.message}\n$throwable\n$sw")
        }


    }
}
