/*
 * A function object that stores the component, qualifier and parameter supplier and puts off the
 * Koin lookup until it is called.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves an AuthenticationProvider from the root Koin scope of the given component.
class AuthenticationProviderLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) :
    () -> AuthenticationProvider {
    override fun invoke(): AuthenticationProvider {
        // Resolution goes through the root scope, so only definitions visible there are found,
        // whatever scope the component might have.
        return callbacks.getKoin().rootScope.get(AuthenticationProvider::class, qualifier, parameters)
    }
}
