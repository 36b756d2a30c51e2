/*
 * Fetches an AuthenticationProvider from the Koin root scope on every invoke, passing the given
 * qualifier and parameter function through unchanged; as a Function0 it fits anywhere a () ->
 * AuthenticationProvider is expected.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class AuthenticationProviderInjector (
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : Function0<AuthenticationProvider> {
    override fun invoke(): AuthenticationProvider {
        val rootScope = callbacks.getKoin().rootScope
        return rootScope.get(AuthenticationProvider::class, qualifier, function)
    }
}
