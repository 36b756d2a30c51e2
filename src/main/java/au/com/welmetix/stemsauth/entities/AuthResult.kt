/*
 * Carries an outcome flag with an optional error message and an optional typed payload, both null
 * by default.
 */
package au.com.welmetix.stemsauth.entities

class AuthResult<T>(val success: Boolean, val error: String? = null, val data: T? = null)
