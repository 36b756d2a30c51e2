/*
 * Holds the settings used to configure the library's setup: a database name, two base URIs, a
 * debug flag and a URL resolver function.
 */
package au.com.welmetix.stemsauth.koin

data class InitializerOptions(
        val databaseName: String,
        val stemsAccountsApiBaseUri: String,
        val authServerBaseUri: String,
        val debug: Boolean = false,
        val dnsResolver: (url: String) -> String
)
