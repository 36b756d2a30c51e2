/*
 * Supplies an AuthenticationProvider on demand: each invoke resolves one from the Koin root scope
 * reached through the held ComponentCallbacks, forwarding the stored qualifier and parameter
 * factory. Implementing () -> AuthenticationProvider lets it stand in for a no-argument supplier,
 * for example inside a lazy delegate.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks

import au.com.welmetix.stemscommon.providers.AuthenticationProvider

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

@Suppress(
        "UNCHECKED_CAST",
        "NO_TYPE_ARGUMENTS_ON_RHS",
        "RemoveExplicitTypeArguments",
        "UNUSED_VARIABLE",
        "UNUSED_ANONYMOUS_PARAMETER",
        "CAST_NEVER_SUCCEEDS",
        "IMPLICIT_CAST_TO_ANY")
class HomeActivityAuthenticationProviderInject(private val thisInject: ComponentCallbacks,
                                               private val qualifier: Qualifier?,
                                               private val parameters: (() -> DefinitionParameters)?) : () -> AuthenticationProvider {
    override operator fun invoke(): AuthenticationProvider {
        // The lookup runs anew on every invoke, so holding this object does not by itself keep a
        // resolved instance.
        return thisInject.getKoin().rootScope.get<AuthenticationProvider>(qualifier, parameters)
    }

}
