package au.com.welmetix.stemsauth

/**
 * The set of all available options to configure the authorization flows.
 */
class AuthorizationOptions {
    /**
     * The color of the custom tab toolbar. -1 leaves the toolbar color unset.
     */
    var toolbarColor = -1

    /**
     * The color requested for the identity server's web pages, sent with the authorization request.
     */
    var uiColor = "#ffffff"

    /**
     * An optional email address.
     */
    var email: String? = ""
}
