/*
 * Supplies an AuthenticationManager on demand: each invoke asks the root scope of the Koin
 * container reachable from the given ComponentCallbacks for one, using the stored qualifier and
 * parameter factory. Because it implements () -> AuthenticationManager, it can be passed wherever
 * a no-argument supplier is expected.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.ComponentCallbacks

import au.com.welmetix.stemsauth.AuthenticationManager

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
class HomeActivityAuthenticationManagerInject(private val thisInject: ComponentCallbacks,
                                              private val qualifier: Qualifier?,
                                              private val parameters: (() -> DefinitionParameters)?) : () -> AuthenticationManager {
    override operator fun invoke(): AuthenticationManager {
        // A null qualifier selects the unqualified definition, and a null parameter factory passes
        // no definition parameters.
        return thisInject.getKoin().rootScope.get<AuthenticationManager>(qualifier, parameters)
    }

}
