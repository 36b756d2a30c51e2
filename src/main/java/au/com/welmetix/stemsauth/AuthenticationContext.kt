package au.com.welmetix.stemsauth

/**
 * Every property is a non-null String, so implementations must supply each one.
 */
interface AuthenticationContext{

    val clientId:String
    val authServerHost:String
    val redirectUri:String
    val nonce:String
    val authorizationEndpoint:String
    val endSessionEndpoint: String
    val clientScopes:String
    val authority:String
    val clientSecret:String
    val passwordResetUrl:String
}
