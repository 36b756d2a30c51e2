// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_splash that SplashActivity uses, each a
// findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import au.com.welmetix.stemsone.R

val Activity.forgotPwdButton: View get() = findViewById(R.id.forgotPwdButton)
val Activity.loginButton: View get() = findViewById(R.id.loginButton)
val Activity.loginLayout: View get() = findViewById(R.id.loginLayout)
val Activity.logoLayout: View get() = findViewById(R.id.logoLayout)
