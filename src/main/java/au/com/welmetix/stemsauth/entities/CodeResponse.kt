/*
 * Holds the fields of an authorization code reply, any of which may be null.
 */
package au.com.welmetix.stemsauth.entities

data class CodeResponse (val code: String?, val state: String?, val sessionState: String?, val error: String?, val errorDescription: String?)
