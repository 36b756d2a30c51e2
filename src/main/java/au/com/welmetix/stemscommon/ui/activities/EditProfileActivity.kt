/*
 * Shows the signed-in user's profile in an editable form. onCreate runs setup, which builds the
 * toolbar, hides the app bar shadow until the page is scrolled, and attaches watchers to the name
 * fields. Every onResume calls loadUser. It fetches the current user off the main thread, stores
 * it in user, fills the fields, and then requests the profile picture. Each subscription is passed
 * to registerDisposable. While either name field is edited, the full-name header is rebuilt from
 * both name fields.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.views.ProfilePhoto
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class EditProfileActivity : CommonActivity() {

    /**
     * Side of the square profile image in pixels, computed once in setup.
     */
    private var imageDimens: Int = 0
    /**
     * Last user emitted by loadUser; null until the first successful load, and setProfilePicture
     * does nothing while it is null.
     */
    private var user: UserModel? = null
    /**
     * The app bar's own outline provider, saved so its shadow can be put back once the page
     * scrolls.
     */
    private var outlineProvider: ViewOutlineProvider? = null

    private val authProvider: AuthenticationProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_profile)

        setup()
    }

    /**
     * Reloading on every resume refreshes the fields when the screen returns, and it also replaces
     * any text typed but not saved.
     */
    override fun onResume() {
        super.onResume()

        loadUser()
    }

    private fun setup() {

        val scale = resources.displayMetrics.density;
        // For example, density 2.0 gives 256 pixels, and 1.33 gives 170.24, which toInt truncates
        // to 170.
        imageDimens = (128 * scale).toInt() // 128 is the base value of dimen

        // Inside apply, outlineProvider names the bar's property, so the provider is copied into
        // the activity field before the bar's own is cleared; the reverse order would save null.
        findViewById<AppBarLayout>(R.id.appBarLayout)?.apply {
            this@EditProfileActivity.outlineProvider = this.outlineProvider
            outlineProvider = null
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // The navigation icon acts like the back button.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@EditProfileActivity.onBackPressed()
            }
        })

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            title = getString(R.string.screen_title_edit_profile)
        }

        findViewById<NestedScrollView>(R.id.scrollView)?.apply {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(scrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // The threshold is in pixels: scrollY 21 brings the shadow back and 20 hides
                    // it again, and the check runs on every scroll change.
                    if (scrollY > 20) {
                        this@EditProfileActivity.findViewById<AppBarLayout>(R.id.appBarLayout)?.apply {
                            this.outlineProvider = this@EditProfileActivity.outlineProvider
                        }
                    } else {
                        this@EditProfileActivity.findViewById<AppBarLayout>(R.id.appBarLayout)?.apply {
                            this.outlineProvider = null
                        }
                    }
                }
            })
        }

        // Both name fields drive the same header, so editing either one rebuilds the whole full
        // name.
        watchProfileNameInput(findViewById<EditText>(R.id.givenNameEditText))
        watchProfileNameInput(findViewById<EditText>(R.id.familyNameEditText))
    }

    private fun fillProfile(user: UserModel) {
        findViewById<TextView>(R.id.fullnameTextView)?.apply {
            // The setText calls below fire the name watchers, which rebuild this header from the
            // field contents and give the same text.
            text = "${user.givenName} ${user.surname}"
        }
        findViewById<EditText>(R.id.givenNameEditText)?.apply {
            setText(user.givenName)
        }
        findViewById<EditText>(R.id.familyNameEditText)?.apply {
            setText(user.surname)
        }
        findViewById<TextView>(R.id.emailTextView)?.apply {
            text = user.workEmail
        }
        findViewById<EditText>(R.id.phoneEditText)?.apply {
            setText(user.phone)
        }
        findViewById<EditText>(R.id.mobileEditText)?.apply {
            setText(user.mobile)
        }

        // loadUser assigns user before calling fillProfile, so the null check in setProfilePicture
        // passes here.
        setProfilePicture()

        findViewById<EditText>(R.id.address1EditText)?.apply {
            setText(user.address1)
        }
        findViewById<EditText>(R.id.localityEditText)?.apply {
            setText(user.locality)
        }
        findViewById<EditText>(R.id.stateEditText)?.apply {
            setText(user.state)
        }
        findViewById<EditText>(R.id.postcodeEditText)?.apply {
            setText(user.postcode)
        }
        findViewById<EditText>(R.id.countryEditText)?.apply {
            setText(user.country)
        }

        findViewById<MaterialButton>(R.id.saveProfileButton)?.apply {
            setOnClickListener { }
        }
    }

    private fun setProfilePicture() {
        if (user != null) {
            // A null bitmap or an error leaves the current image unchanged.
            registerDisposable(authProvider.getProfilePicture().subscribe({ bitmap: Bitmap? ->
                bitmap?.apply {
                    findViewById<ProfilePhoto>(R.id.imageProfilePic).setImageBitmap(this)
                }
            }, { _ ->
                // do nothing
            }))
        }
    }

    private fun loadUser() {
        // The user is fetched on an IO thread and delivered on the main thread, because
        // fillProfile writes to views.
        registerDisposable(authProvider.getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m: UserModel ->
                    user = m
                    user?.apply {
                        fillProfile(this)
                    }
                }, { e ->
                    au.com.welmetix.stemscommon.logging.Log.log(e)
                    // On failure the error is logged and a long toast is shown, and the fields
                    // keep what they showed before.
                    Toast.makeText(applicationContext, R.string.failed_load_user, Toast.LENGTH_LONG).show()
                }))
    }

    private fun watchProfileNameInput(editText: EditText?) {
        editText?.addTextChangedListener(object : TextWatcher {
            // Only afterTextChanged acts, so the header updates once per edit.
            override fun afterTextChanged(s: Editable?) {
                autoFillFullname()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })
    }

    private fun autoFillFullname() {
        findViewById<TextView>(R.id.fullnameTextView)?.apply {
            // The two names are joined with one space, so "Ann" and an empty family name give "Ann
            // " with a trailing space.
            text = "${this@EditProfileActivity.findViewById<EditText>(R.id.givenNameEditText).text.toString()} ${this@EditProfileActivity.findViewById<EditText>(R.id.familyNameEditText).text}"
        }
    }

    companion object {
        /**
         * Starts the screen with no extras and no result expected.
         */
        fun start(activity: AppCompatActivity) {
            val intent: Intent = Intent(activity.applicationContext, EditProfileActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
