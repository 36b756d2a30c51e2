/*
 * Names of HTTP headers for authorization, company context and timezone offset.
 */
package au.com.welmetix.stemsauth.common

class HttpHeaders {
    companion object {
        const val AUTHORIZATION = "Authorization"
        const val COMPANY_CONTEXT = "X-Company-Context"
        const val TIMEZONE_CONTEXT = "X-Timezone-Offset"
    }
}
