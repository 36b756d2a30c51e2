/*
 * Base for activities that need a signed-in user. getSession checks the authentication provider;
 * when there is no session it starts SplashActivity and returns null, otherwise it returns the
 * current session. startCountsService starts DrawerCountsService with the FETCH_DRAWER_COUNTS
 * action. formMode holds one of the three companion mode values.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Intent

import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.business.intents.IntentActions
import au.com.welmetix.stemsone.services.DrawerCountsService

import org.koin.android.ext.android.inject

abstract class UserBaseActivity : BaseActivity() {

    private val authenticationProvider: AuthenticationProvider by inject()

    protected fun startLoadCompanies() {
    }

    protected fun setCompanyContext(companyId: Int, companyName: String) {
    }

    protected fun signOut() {
    }

    /**
     * Callers must handle null. This activity is not finished when the splash screen starts.
     */
    fun getSession(): SessionContext? {
        if (!authenticationProvider.hasSession()) {
            startActivity(Intent(applicationContext, SplashActivity::class.java))
            return null
        } else {
            return authenticationProvider.getCurrentSession()
        }
    }

    fun startCountsService() {
        val countsServiceIntent = Intent(applicationContext, DrawerCountsService::class.java)
        countsServiceIntent.action = IntentActions.FETCH_DRAWER_COUNTS
        startService(countsServiceIntent)
    }

    /**
     * Starts in VIEW_MODE. Subclasses switch it to NEW_MODE or EDIT_MODE.
     */
    var formMode: Int = VIEW_MODE

    companion object {
        const val VIEW_MODE = 1
        const val NEW_MODE = 2
        const val EDIT_MODE = 3
    }
}
