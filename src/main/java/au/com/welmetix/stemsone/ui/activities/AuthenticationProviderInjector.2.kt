/*
 * Resolves the AuthenticationProvider from Koin's root scope each time it is invoked, holding the
 * component callbacks, optional qualifier and parameter definition until then, so it can be passed
 * wherever a zero-argument factory is expected.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AuthenticationProviderInjector(private val callbacks: ComponentCallbacks,
                                     private val qualifier: Qualifier?,
                                     private val parameters: (ParametersDefinition)?) : Function0<AuthenticationProvider> {

    override fun invoke(): AuthenticationProvider {
        // Each call looks the provider up again, so whether callers share one instance is decided
        // by how AuthenticationProvider is defined in Koin, not here.
        return callbacks.getKoin().rootScope.get(AuthenticationProvider::class, qualifier, parameters)
    }
}
