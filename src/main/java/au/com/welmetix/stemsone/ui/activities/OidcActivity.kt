/*
 * Handles an incoming OIDC redirect URI and turns it into either a signed-in session or a local
 * sign-out. The authentication manager classifies the intent's data URI. A code response is
 * exchanged for a session, which is then initialized and kept alive, and the current user is
 * loaded to decide between going straight home or choosing a company. Each asynchronous step is
 * handed to registerDisposable. Most failures end in showError, which clears the session and
 * replaces the loading layout with the error layout.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible

import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes
import au.com.welmetix.stemscommon.ui.dialogs.CompanyListDialog
import au.com.welmetix.stemscommon.ui.dialogs.CompanyListDialogListener
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.services.SessionKeepAlive

import com.google.android.material.button.MaterialButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

class OidcActivity : StemsOneActivity(), CompanyListDialogListener {

    private val authManager: AuthenticationManager by inject()
    private val authProvider: AuthenticationProvider by inject()

    /**
     * Set by loadUser; only its role count is read, to choose the next screen.
     */
    private var user: UserModel? = null
    /**
     * Assigned only from a successful code response and reset to null by showError; initSession
     * dereferences it with !!, so it must be assigned before that call.
     */
    private var session: Session? = null

    private var loadingLayout: View? = null
    private var errorLayout: View? = null
    private var errorDescriptionTextView: TextView? = null
    private var dismissButton: MaterialButton? = null

    override fun getLayout(): Int = R.layout.activity_oidc

    override fun initialize(savedInstanceState: Bundle?) {
        loadingLayout = findViewById(R.id.loadingLayout)
        errorDescriptionTextView = findViewById(R.id.errorDescriptionTextView)
        errorLayout = findViewById(R.id.errorLayout)

        // The safe call means a layout without this button simply gets no listener.
        dismissButton = findViewById<MaterialButton>(R.id.dismissButton).also {
            it?.setOnClickListener { finish() }
        }

        // Runs after the views are bound because every error path writes to them.
        readIntent()
    }

    // Handles the OIDC redirect: either a code response or a logout request
    private fun readIntent() {
        val intent = intent
        if (intent == null) {
            Log.d("OidcActivity.readIntent: Intent was null")
            showError(null)
            return
        }
        val uri = intent.data
        if (uri == null) {
            Log.d("OidcActivity.readIntent: data was null")
            showError(null)
            return
        }
        when {
            // Only the first matching branch runs, so a URI that passes the code-response check is
            // never treated as a logout.
            authManager.isCodeResponse(uri) -> {
                registerDisposable(authManager.processCodeResponse(this.applicationContext, uri)
                    .dontBlockUI()
                    .subscribe({
                        // A reported failure passes its own error text, while a thrown error
                        // passes the exception message.
                        if (it.success) {
                            session = it.data
                            initSession()
                        } else showError(it.error)
                    }, {
                        Log.log(it)
                        showError(it.message)
                    })
                )
            }
            authManager.isLogoutRequest(uri) -> {
                // Clears the session on the device only, then restarts the app flow at the splash
                // screen.
                authManager.signOutLocal(this.applicationContext, uri)
                SplashActivity.startTop(this)
            }
            else -> {
                Log.d("OidcActivity.readIntent: didn't understand the request. Ignoring...")
                showError(null)
            }
        }
    }

    // Initializes the received session, then loads the current user
    private fun initSession() {
        registerDisposable(sessionManager.initSession(session!!)
            .dontBlockUI()
            .subscribe({ success ->
                Log.d("OidcActivity.initSession: success =  $success")
                // Keep-alive starts only when initialization reports true; false gets the generic
                // error instead.
                if (success) SessionKeepAlive.start(applicationContext)
                if (!success) showError(null) else loadUser()
            }, {
                Log.log(it)
                showError(it.message)
            })
        )
    }

    private fun showError(error: String?) {
        session = null
        // A null or blank error, such as "" or "  ", leaves the layout's existing description text
        // unchanged.
        error?.takeIf { it.isNotBlank() }?.let {
            errorDescriptionTextView?.text = error
        }
        loadingLayout?.isVisible = false
        errorLayout?.isVisible = true
    }

    private fun loadUser() {
        registerDisposable(authProvider.currentUser
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                user = it
                // Routes by role count: 1 role goes home, 3 roles goes to company selection, and 0
                // roles shows the error.
                if (user?.roles?.size == 1) {
                    HomeActivity.start(this)
                    Log.d("oidc MainIf user roles = " + user?.roles?.size)
                    // Finishing after starting home keeps this screen out of the back stack.
                    finish()
                } else if (user != null && user?.roles?.size!! > 1) {
                    Log.d("oidc MainElse user roles = " + user?.roles?.size)
                    showCompanySelection(user!!)
                } else {
                    showError(null)
                }
            },
                {
                    Log.log(it)
                    // On this path only a toast is shown, and the loading layout stays visible.
                    Toast.makeText(this.applicationContext, R.string.failed_load_user, Toast.LENGTH_LONG).show()
                })
        )
    }

    private fun showCompanySelection(user: UserModel) {
        // Staff choose in the selector activity, which replies through onActivityResult; other
        // users get the dialog, which calls back through this activity as its listener.
        if (authProvider.isStaff) au.com.welmetix.stemscommon.ui.activities.CompanySelectorActivity.start(this)
        else {
            CompanyListDialog.show(this, user)
                .setListener(this)
        }
    }

    /**
     * Reached either from the dialog listener or from a successful selector result.
     */
    override fun onCompanyChanged() {
        HomeActivity.start(this)
        finish()
    }

    /** Staff pick the company in CompanySelectorActivity, which reports a pick with RESULT_OK. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result, such as a cancel, leaves the activity as it is.
        if (requestCode == CommonRequestCodes.COMPANY_SELECTOR_REQUEST_CODE && resultCode == RESULT_OK) onCompanyChanged()
    }

}
