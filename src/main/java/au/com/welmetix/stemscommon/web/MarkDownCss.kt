/*
 * Loads the markdown reset stylesheet from the app's assets as a single string, returning the
 * cached copy instead whenever one is held in the companion object.
 */
package au.com.welmetix.stemscommon.web

import android.content.Context

import au.com.welmetix.stemscommon.logging.Log

import java.io.BufferedReader
import java.io.InputStreamReader

class MarkDownCss {

    companion object {
        private var cache:String? = null

        fun get(context: Context):String {
            cache?.let {
                return it
            }
            val builder = StringBuilder()

            var reader:BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(context.resources?.assets!!.open("css/markdown_reset.css")))

                var line = reader.readLine()
                // readLine drops line terminators, so the lines are concatenated with no separator
                // between them.
                while (line != null) { // reading lines until the end of the file
                    builder.append(line)
                    line = reader.readLine()
                }
            }
            catch (e:Exception) {
                // Any read failure is logged rather than thrown, so the caller gets whatever was
                // read before it, possibly an empty string.
                Log.log(e)
            }
            finally {
                reader?.let {
                    try {
                        it.close()
                    }
                    catch (e:Exception) {
                        Log.log(e)
                    }
                }
            }
           return builder.toString()
        }
    }
}
