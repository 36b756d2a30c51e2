/*
 * Shows one action's attachments as either a document list or a photo list, and lets the user
 * upload new files or open existing ones. setupViews reads the action and mode from the intent,
 * splits the action's attachments by extension, and fills the adapter. The add button opens either
 * the system file picker or the photo selector, and each path ends in a confirmation dialog and
 * then uploadDocument or uploadPhoto. Both upload methods set isPhoto, fileName and fileExtension
 * before calling addDocumentForAction, because the fileUploadResult observer reads those fields to
 * build the new list entry. Downloads go through ActionsUseCase and open through the app's
 * FileProvider authority.
 */
package au.com.welmetix.stemsone.ui.activities

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.useCases.ActionsUseCase
import au.com.welmetix.stemsone.ui.adapters.ActionDocumentsAdapter
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.utils.BitmapUtils
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.FileHelper
import au.com.welmetix.stemsone.views.PhotosSelectorDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_action_documents.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class ActionDocumentsActivity : StemsOneActivity() {

    private val viewModel: ActionsViewModel by viewModel()
    private val authProvider: AuthenticationProvider by inject()
    private val useCase: ActionsUseCase by inject()
    /**
     * Filled by checkPhotosPermissions during setupViews. addPhoto dereferences it with !!, so
     * that check must run before the add button can be tapped.
     */
    private var permissionCheckResult: PermissionCheckResult? = null

    /**
     * Chooses which list is shown and whether the add button picks a file or a photo. It stays
     * true when the intent carries no IS_DOC_EXTRA_KEY.
     */
    private var isDocument = true
    private var action: ActionDomain? = null
    /**
     * Set by the upload method that ran last. The observer uses it to decide which of the action's
     * lists gets the new entry.
     */
    private var isPhoto = false

    /**
     * Together with fileExtension, this holds the values of the upload in progress until
     * fileUploadResult delivers the server id.
     */
    private var fileName = ""
    private var fileExtension = ""

    private var adapter: ActionDocumentsAdapter? = null

    override fun getLayout(): Int {
        return R.layout.activity_action_documents
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // The observer is registered before the views are built, so an upload result always has a
        // handler.
        observerViewModel()

        setupViews()
    }

    private fun setupViews() {

        val mToolbar = findViewById<Toolbar>(R.id.mToolbarComposeAction)
        setSupportActionBar(mToolbar)

        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }

        // The permission result is stored here, before the click listener below can reach
        // addPhoto.
        checkPhotosPermissions()

        ic_addDocument.setOnClickListener {
            // Both pickers lead to an upload, so connectivity is checked first and a toast
            // replaces the picker when offline.
            if (ConnectivityHelper.isNetworkAvailable(this)) {

                if (isDocument) {
                    addFile()
                } else {
                    addPhoto()
                }

            } else {
                Toast.makeText(
                    this,
                    R.string.no_internet_error_desc,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }

        val intent = intent
        if (intent.extras != null) {
            val extras = intent.extras
            action = extras!!.get(ACTION_EXTRA_KEY) as ActionDomain
            // Defaults to the document list when the flag is absent.
            isDocument = extras.getBoolean(IS_DOC_EXTRA_KEY, true)

            if (isDocument) {
                customTitle.text = resources.getString(R.string.title_action_documents)
            } else {
                customTitle.text = resources.getString(R.string.title_action_photos)
            }
        }

        // Without an action the recycler view gets no adapter.
        action?.let {
            setAdapter(it)
        }

        val layoutManager = LinearLayoutManager(this)
        actionDocumentsRecyclerView!!.setHasFixedSize(true)
        actionDocumentsRecyclerView!!.layoutManager = layoutManager
        actionDocumentsRecyclerView!!.visibility = View.VISIBLE

        actionDocumentsRecyclerView!!.addItemDecoration(StemsListDivider(this))

    }

    /**
     * Recomputes photos and documents from action.documents. The comparison trims and ignores
     * case, so " .JPG " counts as a photo. A null extension fails every image test and stays a
     * document. Because documents is narrowed to non-images afterwards, running this again on the
     * same action would find no images and leave photos empty.
     */
    private fun setAdapter(action: ActionDomain) {
        adapter = ActionDocumentsAdapter()
        actionDocumentsRecyclerView?.adapter = adapter

        // Attachments with an image extension are shown as photos, everything else as documents
        val images = action?.documents?.filter {
            (it.extension?.trim().equals(".png", true)) || (it.extension?.trim().equals(".jpg", true)) || (it.extension?.trim().equals(".jpeg", true))
        } as ArrayList<ActionDocumentDomain>

        action?.photos = images

        val docs = action?.documents?.filter {
            (it.extension?.trim().equals(".png", true).not()) && (it.extension?.trim().equals(
                ".jpg",
                true
            ).not()) && (it.extension?.trim().equals(".jpeg", true).not())
        } as ArrayList<ActionDocumentDomain>

        action?.documents = docs

        // With the shown list holding nothing, the empty-state text replaces the list. The adapter
        // still gets an empty list so it is not left unset.
        if ((if (isDocument) action?.documents else action?.photos).isNullOrEmpty()) {
            actionDocumentsRecyclerView!!.visibility = View.GONE
            noRecordsTextview!!.visibility = View.VISIBLE
            adapter!!.setDocuments(arrayListOf(), this)
        } else {

            // Sorts newest first by dateUploaded. The observer's add(0, …) keeps a new upload at
            // the top of the same order.
            if (action?.documents!!.size > 1) action?.documents!!.sortByDescending { it.dateUploaded }
            if (action?.photos!!.size > 1) action?.photos!!.sortByDescending { it.dateUploaded }

            actionDocumentsRecyclerView!!.visibility = View.VISIBLE
            noRecordsTextview!!.visibility = View.GONE

            // The adapter gets the same list object that the observer later prepends to.
            if (isDocument) {
                adapter!!.setDocuments(
                    action.documents,
                    this
                )
            } else {
                adapter!!.setDocuments(
                    action.photos,
                    this
                )
            }
        }
    }

    /**
     * Every emitted status hides the loading overlay. Only SUCCESS with a positive id adds an
     * entry, and only ERROR shows a toast.
     */
    private fun observerViewModel() {
        viewModel.fileUploadResult.observe(this, Observer<ViewModelStatus<Int>> { result ->
            loadingLayout.visibility = View.GONE
            if (result.status === Status.SUCCESS) {
                // A zero or negative id on success adds nothing and shows no message.
                if (result.data!! > 0) {
                    // The new entry takes the server id from the result, the action's local and
                    // server ids, the name and extension stored by the last upload, and the
                    // current local time as the upload date. Its own id is 0.
                    val doc = ActionDocumentDomain(
                        0, result.data!!, action!!.id, action!!.serverId, fileName,
                        fileExtension, SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()
                        ).format(Calendar.getInstance().getTime()), ""
                    )

                    noRecordsTextview!!.visibility = View.GONE

                    // Prepending to the backing list matches the newest-first sort. addItem
                    // updates the adapter separately.
                    if (!isPhoto) {
                        action!!.documents.add(0, doc)
                    } else {
                        action!!.photos.add(0, doc)
                    }
                    adapter?.addItem(doc)

                    // When online the view model syncs. Otherwise it reloads actions from what it
                    // already has.
                    if (ConnectivityHelper.isNetworkAvailable(this)) {
                        viewModel.syncData()
                    } else {
                        viewModel.loadActions()
                    }
                }
            } else if (result.status === Status.ERROR) {
                Toast.makeText(
                    this,
                    R.string.generic_error_description,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Downloads the attachment on the io scheduler and opens it through the app's FileProvider
     * authority. The loading overlay is hidden in the error and completion callbacks.
     */
    fun handleAttachmentClicked(document: ActionDocumentDomain) {
        // Requires a non-null action with a non-null serverId. Either being null throws here,
        // before the loading overlay appears.
        document.serverActionId = action?.serverId!!
        loadingLayout.visibility = View.VISIBLE

        val downloadDisposable =
            useCase.downloadAttachment(applicationContext, document)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { fileId ->
                        Log.d("Action doc download usecase: file id = $fileId")
                        // A null file id and a failed openFile both give the same toast.
                        if (fileId != null) {
                            val opened = StorageManager(this).openFile(
                                fileId,
                                "au.com.welmetix.stemsone.fileprovider"
                            )
                            if (!opened) {
                                showFailedAttachmentToast()
                            }
                        } else {
                            showFailedAttachmentToast()
                        }
                    },
                    { error ->
                        Log.log(error)
                        // The overlay is hidden in both the error and completion callbacks,
                        // because only one of them runs.
                        loadingLayout.visibility = View.GONE

                        // Separates an offline failure from any other download error.
                        if (ConnectivityHelper.isNetworkAvailable(this))
                            showFailedAttachmentToast()
                        else
                            Toast.makeText(
                                this,
                                R.string.no_internet_error_desc,
                                Toast.LENGTH_LONG
                            )
                                .show()
                    },
                    {
                        loadingLayout.visibility = View.GONE
                    }
                )

        registerDisposable(downloadDisposable)
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * shown.
     */
    private fun showFailedAttachmentToast() {
        Toast.makeText(
            applicationContext,
            R.string.updates_failed_to_open_attachment,
            Toast.LENGTH_LONG
        ).show()
    }


    private fun addFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(
            DocumentsContract.EXTRA_INITIAL_URI,
            Uri.fromFile(Environment.getExternalStorageDirectory())
        )
        startActivityForResult(intent, PICK_PDF_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        android.util.Log.e("ActionDocumentActivity", "onActivityResult called")
        // Only the request code is matched. A result with null data, or data without a URI, does
        // nothing.
        when (requestCode) {
            PICK_PDF_FILE -> {
                if (data != null) {
                    data.data?.also { fileUri ->
                        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                        //set title for alert dialog
                        builder.setTitle("Add Document")
                        //set message for alert dialog
                        builder.setMessage("Do you want to upload this document?")

                        //performing positive action
                        builder.setPositiveButton(R.string.button_yes) { dialogInterface, which ->
                            uploadDocument(fileUri)
                        }

                        //performing cancel action
                        builder.setNegativeButton(R.string.button_no) { dialogInterface, which ->

                        }
                        // Create the AlertDialog
                        builder.create()
                        // Nothing uploads until the user taps Yes. Tapping No just closes the
                        // dialog.
                        builder.show()


                    }
                }
            }
        }
    }

    /**
     * Copies the content URI into a local file and posts it as the multipart field "document".
     * An error toast is shown if the copy does not exist.
     */
    internal fun uploadDocument(fileUri: Uri) {
        // FileHelper produces a local copy of the content URI. The upload reads that copy, not the
        // URI.
        val picFile = FileHelper().fileFromContentUri(this, fileUri)

        if (picFile.exists()) {
            Log.d("action file exists")

            // These are set before the view model call because the observer reads them when the
            // result arrives.
            isPhoto = false
            fileName = picFile.name.trim()
            // For "report.pdf" this gives ".pdf". A name with no extension gives "." because
            // File.extension returns an empty string.
            fileExtension = ".${picFile.extension}"
            val body = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                picFile
            )

            val multipartBody =
                MultipartBody.Part.createFormData("document", picFile.name.trim(), body)

            loadingLayout.visibility = View.VISIBLE
            // Requires the action's serverId. A null value throws before the request is sent.
            viewModel.addDocumentForAction(action?.serverId!!, multipartBody)
        } else {
            Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
        }
    }


    private fun addPhoto() {
        // Either permission on its own is enough to open the selector.
        if (permissionCheckResult!!.hasBeenGranted(Manifest.permission.CAMERA) || permissionCheckResult!!
                .hasBeenGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val photosSelectorDialog =
                PhotosSelectorDialog.show(this, true)

            photosSelectorDialog.setPhotoSelectedListener(object :
                PhotosSelectorDialog.OnPhotoSelectedListener {
                // A single picked URI is passed as the second argument, with an empty path, so
                // uploadPhoto reads from the URI.
                override fun onPhotoSelected(photoUri: Uri) {

                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@ActionDocumentsActivity)

                    builder.setTitle("Add Photo")
                    builder.setMessage("Do you want to upload this photo?")

                    //performing positive action
                    builder.setPositiveButton(R.string.button_yes) { dialogInterface, which ->
                        uploadPhoto("", photoUri)
                    }

                    //performing cancel action
                    builder.setNegativeButton(R.string.button_no) { dialogInterface, which ->

                    }

                    // Create the AlertDialog
                    builder.create()
                    builder.show()

                }

                // Only the first path is uploaded, however many are selected. An empty list does
                // nothing even after Yes.
                override fun onPhotosSelected(photoPaths: MutableList<String>) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@ActionDocumentsActivity)
                    //set title for alert dialog
                    builder.setTitle("Add Photo")
                    //set message for alert dialog
                    builder.setMessage("Do you want to upload this photo?")

                    //performing positive action
                    builder.setPositiveButton(R.string.button_yes) { dialogInterface, which ->
                        if (!photoPaths.isNullOrEmpty()) {

                            uploadPhoto(photoPaths[0], null)

                        }
                    }

                    //performing cancel action
                    builder.setNegativeButton(R.string.button_no) { dialogInterface, which ->

                    }
                    // Create the AlertDialog
                    builder.create()
                    builder.show()
                }
            })
        } else {
            // The permission request also asks for ACCESS_FINE_LOCATION, which
            // checkPhotosPermissions does not check.
            requestPhotosPermissions()
        }
    }

    /**
     * Picks the image source, copies the decoded image into the cache directory and posts it as
     * the "document" field. A non-empty path takes priority over photoUri.
     */
    internal fun uploadPhoto(photo: String, photoUri: Uri?) {
        try {
            val pUri: Uri?

            if (photo.isNotEmpty()) {
                pUri = Uri.parse(photo)
            } else {
                pUri = photoUri
            }

            val fileNew = File(
                applicationContext.cacheDir,
                File(pUri.toString()).name
            )
            // If a file with that name already exists it is kept, and the stream below overwrites
            // its contents.
            fileNew.createNewFile()

            isPhoto = true
            fileName = fileNew.name.trim()
            // A URI keeps its own extension when it has one. Otherwise, and for a path, ".jpg" is
            // recorded, because the bitmap is re-encoded.
            fileExtension = if (photoUri != null && fileNew.extension.isNotEmpty()) {
                ".${fileNew.extension}"
            } else {
                ".jpg"
            }

            val imageInputStream: InputStream? =
                applicationContext.contentResolver?.openInputStream(
                    pUri!!
                )
            // The use block closes the input stream once the bitmap is decoded.
            val bitmap = imageInputStream.use { BitmapFactory.decodeStream(it) }
            val bitmapData = BitmapUtils.compressTo(bitmap, 100)

            var fos: FileOutputStream? = null
            // Open and write failures are only printed. The upload below still goes ahead with
            // whatever the cache file holds.
            try {
                fos = FileOutputStream(fileNew)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            try {
                fos?.write(bitmapData)
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }


            val body = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                fileNew
            )

            // The check uses contains, not endsWith. With the "42" example above, ".jpg" is
            // appended and the server receives "42.jpg", while fileName stays "42" and
            // fileExtension is ".jpg".
            val ext = if (!fileNew.name.contains(".jpg") && !fileNew.name.contains(".jpeg") &&
                !fileNew.name.contains(".png")
            )
                ".jpg"
            else ""

            val multipartBody =
                MultipartBody.Part.createFormData(
                    "document",
                    "${fileNew.name.trim()}$ext",
                    body
                )
            loadingLayout.visibility = View.VISIBLE
            // Requires the action's serverId. A null value throws and falls to the catch below.
            viewModel.addDocumentForAction(action?.serverId!!, multipartBody)
        } catch (ex: Exception) {
            Log.log(ex)
            Toast.makeText(
                this,
                R.string.generic_error_description,
                Toast.LENGTH_LONG
            ).show()
        }
    }


    private fun checkPhotosPermissions() {
        // Records the state of CAMERA and WRITE_EXTERNAL_STORAGE under the photos request code.
        // addPhoto reads that stored result.
        permissionCheckResult = PermissionsHelper.checkPermissions(
            this,
            ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun requestPhotosPermissions() {
        PermissionsHelper.requestPermissions(
            this,
            ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    companion object {

        /**
         * Keys shared between startActivity, which writes them, and setupViews, which reads them
         * back.
         */
        const val ACTION_EXTRA_KEY = "ACTION_EXTRA_KEY"
        const val IS_DOC_EXTRA_KEY = "IS_DOC_EXTRA_KEY"
        /**
         * Request code matched in onActivityResult for the file picker.
         */
        const val PICK_PDF_FILE = 2

        /**
         * Entry point for other screens. The isDocument flag decides whether the screen opens on
         * documents or on photos.
         */
        fun startActivity(
            activity: AppCompatActivity,
            action: ActionDomain,
            isDocument: Boolean
        ) {
            val intent = Intent(activity, ActionDocumentsActivity::class.java)
            intent.putExtra(ACTION_EXTRA_KEY, action)
            intent.putExtra(IS_DOC_EXTRA_KEY, isDocument)
            activity.startActivity(intent)
        }
    }
}
