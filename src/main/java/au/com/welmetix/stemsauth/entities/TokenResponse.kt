/*
 * Holds a token endpoint reply; every field is nullable and mutable.
 */
package au.com.welmetix.stemsauth.entities

data class TokenResponse(
		var id_token: String?,
		var access_token: String?,
		var expires_in: Long?,
		var token_type: String?,
		var refresh_token: String?)
