/*
 * Shows the signed-in user's profile screen. Each time the activity resumes, it loads the current
 * user from the authentication provider and fills the name, contact, address, company and role
 * views. Tapping the photo or the camera icon opens a photo picker dialog, and the chosen image is
 * uploaded; a successful upload sets a flag that is returned to the caller on back press and kept
 * across recreation through the saved state. The company button either starts a selector activity
 * (staff) or shows a company list dialog, and both paths end in onCompanyChanged, which reloads
 * the user and runs a full sync behind a loading overlay. Each RxJava subscription is passed to
 * registerDisposable.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.permissions.PermissionsHelper
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.ui.CommonBundleKeys
import au.com.welmetix.stemscommon.ui.dialogs.CompanyListDialog
import au.com.welmetix.stemscommon.ui.dialogs.CompanyListDialogListener
import au.com.welmetix.stemscommon.ui.dialogs.PhotosSelectorDialog
import au.com.welmetix.stemscommon.ui.dialogs.PhotosSelectorDialogListener
import au.com.welmetix.stemscommon.ui.views.ProfilePhoto

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject

/**
 * Implements both dialog listener interfaces so the photo and company dialogs can call back into
 * this activity after setListener(this).
 */
class ProfileActivity : CommonActivity(), PhotosSelectorDialogListener, CompanyListDialogListener {

    private val authProvider: AuthenticationProvider by inject()
    private val syncManager: SyncManager by inject()

    /**
     * Holds the app bar's own outline provider, captured in setupViews before it is cleared, so
     * the scroll listener can put the shadow back once content scrolls under the bar.
     */
    private var outlineProvider: ViewOutlineProvider? = null
    private var imageDimens = 0
    private var allPermissionsGranted = false
    /**
     * Becomes true only after a successful upload and is never reset here; it survives recreation
     * through onSaveInstanceState and restoreInstanceState and is reported to the caller under
     * RELOAD_PHOTO_KEY.
     */
    private var photoChanged = false
    /**
     * Stays null until getCurrentUser first succeeds; while it is null, the company button click
     * and setProfilePicture do nothing.
     */
    private var user: UserModel? = null
    private var isCompanyChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // On a fresh start the bundle is null and photoChanged stays false.
        restoreInstanceState(savedInstanceState)
        checkPermissions()

        setupViews()

    }

    override fun onResume() {
        super.onResume()

        Log.d("ProfileActivity.onResume")

        // Loading here rather than in onCreate means that returning from EditProfileActivity or
        // CompanySelectorActivity refreshes the displayed fields.
        loadUser()

    }

    /**
     * Always answers RESULT_OK; the boolean extra tells the caller whether to reload the photo.
     * The toolbar's navigation icon also routes here.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra(CommonBundleKeys.RELOAD_PHOTO_KEY, photoChanged)
        setResult(Activity.RESULT_OK, result)

        finishAfterTransition()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(CommonBundleKeys.PHOTO_CHANGED_KEY, photoChanged)
        super.onSaveInstanceState(outState)
    }

    // PhotosSelectorDialogListener Implementation

    override fun onPhotoCaptured(uri: Uri?) {
        // A null URI is ignored, so no upload starts.
        uri?.let { processNewPhoto(it.toString()) }
    }

    override fun onPhotosSelected(paths: List<String>) {
        // Only the first path is uploaded; an empty list leaves the photo untouched.
        if (paths.isNotEmpty()) {
            processNewPhoto(paths[0])
        }
    }

    /**
     * The reload and the sync are two independent subscriptions, so the user reload does not wait
     * for the sync to finish.
     */
    override fun onCompanyChanged() {
        isCompanyChanged = true
        loadUser()
        syncUserData()
    }

    // End implementation

    /** A staff user's pick in CompanySelectorActivity (RESULT_OK) is followed up as the dialog's is. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK results are left to super only.
        if (requestCode == CommonRequestCodes.COMPANY_SELECTOR_REQUEST_CODE && resultCode == Activity.RESULT_OK) onCompanyChanged()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            photoChanged = bundle.getBoolean(CommonBundleKeys.PHOTO_CHANGED_KEY, false)
        }
    }

    private fun setupViews() {
        // Converts 128 dp to pixels; for example, a density of 2.0 gives 256 and 2.625 gives 336.
        imageDimens = (128 * resources.displayMetrics.density).toInt()

        // Saves the provider and then nulls it, so the bar starts without a shadow while the
        // content is at the top.
        outlineProvider = findViewById<AppBarLayout>(R.id.appBarLayout)?.outlineProvider
        findViewById<AppBarLayout>(R.id.appBarLayout)?.outlineProvider = null

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar?.title = getString(R.string.screen_title_profile)

        findViewById<NestedScrollView>(R.id.scrollView)?.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)

            // scrollY is in pixels: at 21 or more the saved shadow returns, and at 20 or less it
            // is removed again.
            if (scrollY > 20) {
                appBarLayout?.outlineProvider = outlineProvider
            } else {
                appBarLayout?.outlineProvider = null
            }
        }

        // The picture and the camera icon both open the same picker.
        findViewById<ProfilePhoto>(R.id.imageProfilePic)?.setOnClickListener{
            onPhotoClicked(it)
        }

        findViewById<ImageView>(R.id.cameraButton)?.setOnClickListener {
            onPhotoClicked(it)
        }

        findViewById<MaterialButton>(R.id.updateButton)?.setOnClickListener {
            EditProfileActivity.start(this)
        }

        findViewById<MaterialButton>(R.id.companyButton)?.setOnClickListener {
            // Does nothing until the user has loaded. Staff get the selector activity, whose
            // result arrives in onActivityResult; everyone else gets a dialog built from the
            // loaded user.
            user?.let {
                if (authProvider.isStaff()) {
                    CompanySelectorActivity.start(this)
                } else {
                    CompanyListDialog.show(this, it).setListener(this)
                }
            }
        }

    }

    private fun checkPermissions() {
        val result = PermissionsHelper.checkPermission(
            this,
            CommonRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Both camera and storage access must be granted for the flag to be true.
        allPermissionsGranted = result.hasBeenGranted(Manifest.permission.CAMERA) && result.hasBeenGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun loadUser() {
        // The user is fetched on the io scheduler and delivered on the main thread, because
        // fillProfile writes to views. On error a toast is shown and the previous user and views
        // are left as they were.
        val disposable = authProvider.getCurrentUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                user = it
                user?.let { fillProfile(it) }
            }, {
                Log.log(it)
                Toast.makeText(applicationContext, R.string.failed_load_user, Toast.LENGTH_LONG).show()
            })
        registerDisposable(disposable)
    }

    private fun syncUserData() {
        val loadingScreen = findViewById<View>(R.id.loadingLayout)
        // The overlay is hidden again in all three callbacks, so it clears whether the stream
        // emits, fails or completes.
        loadingScreen.visibility = View.VISIBLE

        // The delay moves signals onto the main thread 100 ms later, so the overlay is only
        // touched from the UI thread.
        val disposable = syncManager.syncAll(true)
            .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                // The overlay is hidden on the first emitted result, even if the stream has not
                // completed yet.
                loadingScreen.visibility = View.GONE

                Log.d("ProfileActivity.onStart: syncAll onNext called")
                Log.d("ProfileActivity.onStart: it.success = ${it.success}")
                Log.d("ProfileActivity.onStart: it.error = ${it.error}")
            }, {
                loadingScreen.visibility = View.GONE

                Log.d("ProfileActivity.onStart: syncAll onError called")
                Log.log(it)
            }, {
                loadingScreen.visibility = View.GONE

                Log.d("ProfileActivity.onStart: syncAll onCompleted called")
            })

        registerDisposable(disposable)
    }

    private fun fillProfile(user: UserModel) {
        findViewById<TextView>(R.id.fullnameTextView)?.text = "${user.givenName} ${user.surname}"
        findViewById<TextView>(R.id.emailTextView)?.text = user.workEmail
        findViewById<TextView>(R.id.emailTextView2)?.text = user.workEmail
        findViewById<TextView>(R.id.phoneTextView)?.text = user.phone
        findViewById<TextView>(R.id.mobileTextView)?.text = user.mobile

        // setCompanyUI and setProfilePicture read the user field rather than this parameter;
        // loadUser assigns the field before calling here, so both refer to the same model.
        setCompanyUI()
        setProfilePicture()

        // Each address line is shown only when it is non-blank. A null or whitespace-only value,
        // such as "  ", sets the view to GONE so no empty line remains.
        if (!user.address1.isNullOrBlank()) {
            findViewById<TextView>(R.id.address1TextView)?.text = user.address1
            findViewById<TextView>(R.id.address1TextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.address1TextView)?.visibility = View.GONE
        }

        if (!user.address2.isNullOrBlank()) {
            findViewById<TextView>(R.id.address2TextView)?.text = user.address2
            findViewById<TextView>(R.id.address2TextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.address2TextView)?.visibility = View.GONE
        }

        if (!user.locality.isNullOrBlank()) {
            findViewById<TextView>(R.id.localityTextView)?.text = user.locality
            findViewById<TextView>(R.id.localityTextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.localityTextView)?.visibility = View.GONE
        }

        if (!user.state.isNullOrBlank()) {
            findViewById<TextView>(R.id.stateTextView)?.text = user.state
            findViewById<TextView>(R.id.stateTextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.stateTextView)?.visibility = View.GONE
        }

        if (!user.postcode.isNullOrBlank()) {
            findViewById<TextView>(R.id.postcodeTextView)?.text = user.postcode
            findViewById<TextView>(R.id.postcodeTextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.postcodeTextView)?.visibility = View.GONE
        }

        if (!user.country.isNullOrBlank()) {
            findViewById<TextView>(R.id.countryTextView)?.text = user.country
            findViewById<TextView>(R.id.countryTextView)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.countryTextView)?.visibility = View.GONE
        }

    }

    /**
     * Company and role text come from the current session, not from the user model; nothing is
     * updated if either the user or the session is missing.
     */
    private fun setCompanyUI() {
        val session = authProvider.getCurrentSession()

        if (user == null || session == null) {
            return
        }

        if (authProvider.isStaff()) {
            findViewById<MaterialButton>(R.id.companyButton).visibility = View.VISIBLE
        } else {
            // Non-staff users see the button only when they have more than one role: null roles,
            // or a count of 0 or 1, hide it, while 2 roles show it.
            if ((user?.roles?.size ?: 0) <= 1) {
                findViewById<MaterialButton>(R.id.companyButton).visibility = View.GONE
            } else {
                findViewById<MaterialButton>(R.id.companyButton).visibility = View.VISIBLE
            }
        }

        val role = authProvider.getRoleName(applicationContext, session.roleId)

        Log.d("ProfileActivity.setCompanyUI: roleId = ${session.roleId}")
        Log.d("ProfileActivity.setCompanyUI: role = $role")

        findViewById<TextView>(R.id.companyTextView)?.text = session.companyName
        findViewById<TextView>(R.id.roleTextView)?.text = authProvider.getRoleName(applicationContext, session.roleId)
    }

    /**
     * A null bitmap keeps the current image, and the empty error handler drops any failure without
     * feedback.
     */
    private fun setProfilePicture() {
        user?.let {
            val disposable = authProvider.getProfilePicture()
                .subscribe({ bitmap ->
                    bitmap?.let { bmp ->
                        findViewById<ProfilePhoto>(R.id.imageProfilePic).setImageBitmap(bmp)
                    }
                }, {})

            registerDisposable(disposable)
        }
    }

    /**
     * Both photo triggers are disabled and a spinner is shown, so a second pick cannot start a
     * parallel upload; the success and error paths both undo this.
     */
    private fun processNewPhoto(path: String) {
        findViewById<ProfilePhoto>(R.id.imageProfilePic)?.isClickable = false
        findViewById<ImageView>(R.id.cameraButton)?.isClickable = false

        findViewById<ProfilePhoto>(R.id.imageProfilePic)?.setLoading(true)
        val disposable = authProvider.updateProfilePicture(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.success && result.data != null) {
                    findViewById<ProfilePhoto>(R.id.imageProfilePic).setImageBitmap(result.data)
                    photoChanged = true
                } else {
                    Toast.makeText(applicationContext, R.string.profile_pic_fail_upload, Toast.LENGTH_LONG).show()
                }

                findViewById<ProfilePhoto>(R.id.imageProfilePic).setLoading(false)
                // CENTER_CROP is applied after every attempt, whether or not the new bitmap was
                // set.
                findViewById<ProfilePhoto>(R.id.imageProfilePic).scaleType = ImageView.ScaleType.CENTER_CROP

                // Even if an error occurred we'll still set to true to prevent it from getting stuck
                findViewById<ProfilePhoto>(R.id.imageProfilePic).isClickable = true
                findViewById<ImageView>(R.id.cameraButton).isClickable = true
            }, {
                Log.log(it)
                Toast.makeText(applicationContext, R.string.profile_pic_fail_upload, Toast.LENGTH_LONG).show()

                findViewById<ProfilePhoto>(R.id.imageProfilePic).setLoading(false)
                findViewById<ProfilePhoto>(R.id.imageProfilePic).scaleType = ImageView.ScaleType.CENTER_CROP

                // Even if an error occurred we'll still set to true to prevent it from getting stuck
                findViewById<ProfilePhoto>(R.id.imageProfilePic).isClickable = true
                findViewById<ImageView>(R.id.cameraButton).isClickable = true
            })

        registerDisposable(disposable)
    }

    private fun onPhotoClicked(view: View) {
        PhotosSelectorDialog.show(this).setListener(this)
    }

    companion object {

        /**
         * Starting for a result with PROFILE_REQUEST_CODE is what lets the caller receive the
         * RELOAD_PHOTO_KEY extra set in onBackPressed.
         */
        fun start(activity: AppCompatActivity) {
            val intent = Intent(activity.applicationContext, ProfileActivity::class.java)
            activity.startActivityForResult(intent, CommonRequestCodes.PROFILE_REQUEST_CODE)
        }

    }

}
