/*
 * Wraps a private SharedPreferences file for string reads and writes. Each with call builds a new
 * editor wrapper; store calls chain on it and are flushed together by done, which commits
 * synchronously, or doneAsync, which applies in the background.
 */
package au.com.welmetix.stemsauth

import android.content.Context
import android.content.SharedPreferences

class AuthStorage private constructor(){

    class AuthStorageEditor(context: Context){
        private val SHARED_PREFS_FILE = "stems_auth_shared_prefs_file"
        private var preferences: SharedPreferences? = null
        private var editor: SharedPreferences.Editor? = null

        init {
            preferences = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE)
        }

        operator fun get(key:String, defaultValue:String): String?{
            return preferences?.let{
                return@let it.getString(key, defaultValue)
            }
        }

        fun store(key: String, value: String): AuthStorageEditor{
            if(editor == null){
                // Created on the first store and then reused, so every later store batches into it
                // until flushed.
                editor = preferences?.edit()
            }
            editor?.let{
                it.putString(key, value)
            }

            return this
        }

        /**
         * Does nothing if store was never called.
         */
        fun done(){
            editor?.let {
                it.commit()
            }
        }

        fun doneAsync(){
            editor?.let {
                it.apply()
            }
        }
    }

    companion object{
        private var editor: AuthStorageEditor? = null

        fun with(context: Context):AuthStorageEditor{
            editor = AuthStorageEditor(context)
            return editor!!
        }
    }
}
