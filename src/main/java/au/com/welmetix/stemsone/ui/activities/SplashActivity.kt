/*
 * Picks the first screen after launch. On first creation it starts the logo's animated vector
 * drawable and stretches the logo area to the full screen height. onStart then runs toggle. With a
 * stored session, toggle starts the session keep-alive, opens the home screen and finishes.
 * Without one, showLogin animates the logo area down to half the screen while the login area grows
 * into the other half, and it resets the synced flag in preferences. The animationPlayed flag
 * survives recreation through the instance state, so the check and the reveal run only once per
 * activity.
 */
package au.com.welmetix.stemsone.ui.activities

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemsauth.AuthorizationOptions
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.services.SessionKeepAlive
import au.com.welmetix.stemsone.utils.Constants
import kotlinx.android.synthetic.main.activity_splash.*
import org.koin.android.ext.android.inject

class SplashActivity : StemsOneActivity() {

    /**
     * Set as soon as the login reveal starts and saved in onSaveInstanceState. While it is true,
     * onStart skips toggle, so returning to this screen or recreating it does not replay the
     * animation or re-route.
     */
    private var animationPlayed = false
    /**
     * Read in initialize, which runs inside onCreate before onStart. Both animations in showLogin
     * target half of this value.
     */
    private var screenHeight = 0
    private val authManager: AuthenticationManager by inject()
    private val syncManager: SyncManager by inject()
    private val authProvider: AuthenticationProvider by inject()
    private var toolbarColor = Color.WHITE
    /**
     * Private preferences file where showLogin clears the synced flag.
     */
    private val SYNC_STATE_SHARED_PREFS_FILE = "stems_one_sync_state_shared_prefs_file"

    override fun initialize(savedInstanceState: Bundle?) {
        toolbarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        screenHeight = applicationContext.resources.displayMetrics.heightPixels

        // A null bundle means first creation, so the intro animation and the full-height logo are
        // set up only then.
        if (savedInstanceState == null) {
            val logoImage = findViewById<ImageView>(R.id.logoImage)
            val drawable = logoImage.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            } else if (drawable is AnimatedVectorDrawableCompat) {
                drawable.start()
            }

            // The logo fills the screen until showLogin shrinks it to half.
            var layoutParams = logoLayout.layoutParams
            layoutParams.height = screenHeight
            logoLayout.layoutParams = layoutParams
        } else {
            // On recreation, restore the flag so that onStart does not run toggle again.
            animationPlayed = savedInstanceState.getBoolean(ANIMATION_PLAYED_KEY)
        }

        loginButton.setOnClickListener { login() }
        forgotPwdButton.setOnClickListener { authManager.startPasswordReset(this, toolbarColor) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ANIMATION_PLAYED_KEY, animationPlayed)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so this flag is what stops repeated
        // session checks and animations.
        if (!animationPlayed) {
            toggle()
        }
    }

    private fun login() {
        val options = AuthorizationOptions()
        options.toolbarColor = toolbarColor
        // Masking with 0xFFFFFF drops the alpha byte of the ARGB color so it prints as six hex
        // digits. For example, 0xFF1E88E5 becomes "#1E88E5".
        options.uiColor = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(applicationContext, R.color.colorPrimary))

        authManager.authorize(this, options)
    }

    private fun showLogin() {
        animationPlayed = true
        // The login area grows from 0 to half the screen height. For example, on a 1920 px screen
        // it goes from 0 to 960 while the logo goes from 1920 to 960 over the same 300 ms.
        val loginAnimator = ValueAnimator.ofInt(0, (screenHeight / 2).toInt())
        loginAnimator.addUpdateListener { valueAnimator ->
            val layoutParams = loginLayout.layoutParams
            layoutParams.height = valueAnimator.animatedValue as Int
            loginLayout.layoutParams = layoutParams
        }

        val logoAnimator = ValueAnimator.ofInt(screenHeight, (screenHeight / 2).toInt())
        logoAnimator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = logoLayout.layoutParams
            // Any animated height of 0 or less is clamped to 1 px.
            layoutParams.height = if (value <= 0) 1 else value
            logoLayout.layoutParams = layoutParams
        }

        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300L)
        animatorSet.playTogether(loginAnimator, logoAnimator)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.start()

        // Each time the login screen is shown, Constants.IS_DATA_SYNCED in this file is set to
        // false.
        val prefs = getSharedPreferences(SYNC_STATE_SHARED_PREFS_FILE, Context.MODE_PRIVATE)
        val edit = prefs?.edit()
        edit?.putBoolean(Constants.IS_DATA_SYNCED, false)
        edit?.apply()
    }

    private fun toggle() {

        Log.d("SplashActivity.toggle")

        // With a session, the splash screen finishes after starting home, so it is not left on the
        // back stack.
        if (authProvider.hasSession()) {
            Log.d("SplashActivity.toggle: starting home")
            SessionKeepAlive.start(applicationContext)
            HomeActivity.start(this)
            finish()
        } else {
            Log.d("SplashActivity.showing login")
            showLogin()
        }
    }

    override fun getLayout(): Int = R.layout.activity_splash

    companion object {

        private const val ANIMATION_PLAYED_KEY = "au.com.welmetix.stemsone.ui.activities.SplashActivity.ANIMATION_PLAYED_KEY"

        /**
         * CLEAR_TASK with NEW_TASK removes the activities in the current task and makes this
         * screen the new root.
         */
        fun startTop(activity: AppCompatActivity) {
            val intent = Intent(activity.applicationContext, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }
}
