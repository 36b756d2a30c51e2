/*
 * Sends each message to logcat with a fixed tag and appends it to a file in the app's files
 * directory. addContext must be called before any log call, because the lateinit context otherwise
 * throws on first access. The overloads for Exception and Throwable build one message from the
 * error text, its toString and its full stack trace.
 */
package au.com.welmetix.stemsauth

import android.content.Context
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

class LogUtils{

    companion object{
        private val logTag = "LOG_STEMS_AUTH"

        lateinit var context: Context
        fun getLogTag(): String{
            return logTag
        }

        const val LOG_FILE_NAME = "LOG_STEMS_A.txt"
        fun addContext(c: Context):Unit{
            context = c
        }

        fun log(msg: String): Unit{
            Log.i(logTag, msg)
            val stemsFileDir = context.filesDir
            val myFile = File(stemsFileDir,"")
            val logFile = File(myFile, LOG_FILE_NAME)
            // Size cap is 7 × 1024 × 1024 = 7,340,032 bytes; once the file is larger, it is
            // deleted and the append below starts a new file.
            if(logFile.length()> 1024 *1024 *7){
                context.deleteFile(LOG_FILE_NAME)
            }
            // MODE_APPEND keeps earlier entries, and use closes the stream even if the write
            // throws.
            context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND).use {
                it.write(
                    "\n".toByteArray() + logTag.toByteArray() + " ".toByteArray() + msg.toByteArray()
                )
            }
        }

        fun log(exception: Exception) {
            val sw = StringWriter()
            exception.printStackTrace(PrintWriter(sw))

            LogUtils.log("Error: " + exception.message + "\n" + exception + "\n" + sw)
        }

        fun log(throwable: Throwable) {
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))

            LogUtils.log("Error: " + throwable.message + "\n" + throwable + "\n" + sw)
        }
    }
}
