/*
 * Saves and loads a string as a file named fileName plus .json in the app's private files
 * directory. Passing the same fileName to both methods reaches the same file. Writing replaces any
 * earlier content. Reading returns an empty string when the file does not exist.
 */
package au.com.welmetix.stemscommon.core

import android.content.Context
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader

class Utils {
    companion object {
        @Throws(IOException::class)
        fun writeJsonToFile(context: Context, jsonString: String, fileName: String) {
            // FileWriter is opened without append mode, so an existing file is truncated and each
            // call replaces the earlier content.
            val file = File(context.filesDir, "$fileName.json")
            val outputStreamWriter = FileWriter(file)
            val bufferedWriter = BufferedWriter(outputStreamWriter)
            bufferedWriter.write(jsonString)
            bufferedWriter.close()
        }

        fun readJsonFromFile(context: Context, fileName: String): String {
            val file = File(context.filesDir, "$fileName.json")
            var ret = ""
            if (file.exists()) {
                // Whatever was read before a failure is still returned
                val stringBuilder = StringBuilder()
                try {
                    val inputStream = FileInputStream(file)
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    var receiveString: String? = bufferedReader.readLine()
                    while (receiveString != null) {
                        // readLine strips line terminators and nothing is added between lines. A
                        // file holding the lines {"a": and 1} therefore reads back as {"a":1}.
                        stringBuilder.append(receiveString)
                        receiveString = bufferedReader.readLine()
                    }
                    bufferedReader.close()
                } catch (e: Exception) {
                    // The failure is only printed to standard error; the caller still receives a
                    // string and never an exception.
                    System.err.println("Error: Target File Cannot Be Read")
                }
                ret = stringBuilder.toString()
            }
            return ret
        }
    }
}
