package au.com.welmetix.stemsone.framework

/**
 * DNS resolver hook passed to the auth initializer; returns the given URL unchanged.
 */
fun localDevDnsResolver(url: String): String {

    // The (String) -> String signature must stay, since InitializerOptions takes this function by
    // reference.
    return url
}
