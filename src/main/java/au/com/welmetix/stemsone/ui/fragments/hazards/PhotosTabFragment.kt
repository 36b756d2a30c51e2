/*
 * Shows a hazard's photos as a grid of square thumbnails in a tab, or an empty-state layout when
 * the hazard has none. The hazard id comes from the arguments that newInstance builds. onStart
 * observes the view model's hazard and photo-path streams, then asks it to load the hazard. When
 * the hazard arrives, setupViews builds one placeholder thumbnail per photo and requests the local
 * paths. When the paths arrive, displayPhotos tags each placeholder with its path and decodes its
 * bitmap in the background, and tapping a tagged thumbnail opens the photo viewer.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards

import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.graphics.DisplayHelper
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.tasks.BitmapWorkerTask
import au.com.welmetix.stemscommon.ui.views.GalleryPhotoView
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.ui.activities.PhotoViewerActivity
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel

import com.google.android.flexbox.FlexboxLayout

import org.koin.android.viewmodel.ext.android.viewModel

class PhotosTabFragment : Fragment() {
    private val viewModel: HazardDetailsViewModel by viewModel()

    /**
     * Assigned only in setupViews; displayPhotos reads it without a check, which works because
     * only setupViews requests the paths that trigger displayPhotos.
     */
    private lateinit var calculatedPhotosDimen: DisplayHelper.CalculatedDimen

    private lateinit var rootView: View
    private lateinit var photosLayout: LinearLayout
    private lateinit var photosFlexLayout: FlexboxLayout
    private lateinit var noPhotosLayout: LinearLayout

    /**
     * Stays -1 when the fragment was created without the hazard id argument.
     */
    private var hazardId: Long = -1
    private var hazard: HazardDomain? = null

    companion object {
        fun newInstance(hazardId: Long): PhotosTabFragment {
            val fragment = PhotosTabFragment()
            val args = Bundle()
            args.putLong(BundleKeys.HAZARD_ID_KEY, hazardId)
            fragment.arguments = args
            return fragment
        }
    }

    private val onPhotoClicked = View.OnClickListener {
        // Thumbnails open view-only unless the hazard's approval status equals the draft status
        // string, compared ignoring case.
        val viewOnly = hazard?.approvalStatus.equals(context?.resources?.getString(R.string.draft_status_text_internal), true).not()
        val photo = it.tag
        // Placeholders carry no tag until displayPhotos assigns a path, so taps before the paths
        // load do nothing.
        if (photo != null) {
            PhotoViewerActivity.showWithTransition(
                this@PhotosTabFragment,
                it.tag.toString(),
                it as ImageView,
                viewOnly
            )
        }
    }

    //region --- lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_hazard_details_photos_tab, container, false)

        getViews()
        setupViews()

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // Dropping earlier observers first stops each restart from registering another copy and
        // receiving every update twice or more.
        viewModel.hazard.removeObservers(viewLifecycleOwner)
        viewModel.photoPaths.removeObservers(viewLifecycleOwner)
        viewModel.hazard.observe(
                viewLifecycleOwner, Observer<ViewModelStatus<HazardDomain>> {
            if (it.status == Status.SUCCESS) {
                hazard = it.data
                setupViews()
                Log.d("PhotosTabFragment.onStart: hazard loaded with ${hazard?.photos?.size} photos")
            } else if (it.status == Status.ERROR) {
                Log.d("PhotosTabFragment.onStart: hazard load error")
            }
        })

        viewModel.photoPaths.observe(
                viewLifecycleOwner, Observer<ViewModelStatus<List<String>>> {
            if (it.status == Status.SUCCESS) {
                Log.d("PhotosTabFragment.onStart: photos loaded")
                displayPhotos(it.data)
            } else if (it.status == Status.ERROR) {
                Log.d("PhotosTabFragment.onStart: photos load error, error = ${it.error}")
            }
        })

        // Runs on every start, so the hazard is reloaded each time and its observer rebuilds the
        // grid.
        viewModel.loadHazard(hazardId)
    }
    //endregion

    //region --- private functions ---
    private fun handleArguments() {
        val args = this.arguments
        args?.apply {
            hazardId = this.getLong(BundleKeys.HAZARD_ID_KEY, -1)
        }
    }

    private fun getViews() {
        photosLayout = rootView.findViewById(R.id.photosLayout)
        photosFlexLayout = rootView.findViewById(R.id.photosFlexLayout)
        noPhotosLayout = rootView.findViewById(R.id.noPhotosLayout)
    }

    private fun setupViews() {
        // Nothing is built until a hazard has loaded and the fragment is attached; the first call
        // from onCreateView therefore does nothing.
        hazard?.let { hazard ->
            context?.also { context ->
                calculatedPhotosDimen = DisplayHelper(context)
                        .calculateSquaredListItemWidth(100f, 2, R.dimen.activity_spacing)

                if (hazard.photos.size > 0) {
                    photosLayout.visibility = View.VISIBLE
                    noPhotosLayout.visibility = View.GONE

                    calculatedPhotosDimen.spacingBetween.also { spacing ->
                        calculatedPhotosDimen.dimen.also { dimen ->

                            photosFlexLayout.removeAllViews()
                            for (indPhoto in 0 until hazard.photos.size) {
                                val photoView = GalleryPhotoView(context)
                                val layoutParams = ViewGroup.MarginLayoutParams(dimen, dimen)
                                // Only top and left margins are set, so each thumbnail is offset
                                // by the spacing from its neighbour above and to its left.
                                layoutParams.setMargins(spacing, spacing, 0, 0)
                                photoView.layoutParams = layoutParams

                                photoView.scaleType = ImageView.ScaleType.CENTER_CROP
                                photoView.background = ColorDrawable(ContextCompat.getColor(context, R.color.colorBackgroundAlt))
                                photoView.setOnClickListener(onPhotoClicked)
                                // Each placeholder shows a loading state until BitmapWorkerTask
                                // fills it with a bitmap.
                                photoView.setLoading(true)

                                photosFlexLayout.addView(photoView)
                            }
                        }
                    }

                    // Paths are requested only after the placeholders exist, so displayPhotos can
                    // fill them by position.
                    getPhotosPaths()

                } else {
                    photosLayout.visibility = View.GONE
                    noPhotosLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun getPhotosPaths()  {
        // The non-null assertion holds because the only caller runs inside the hazard null check.
        viewModel.loadLocalPhotoPaths(hazard!!)
    }

    private fun displayPhotos(photoPaths: List<String>?) {
        photoPaths?.forEach {
            Log.d("PhotosTabFragment.displayPhotos: path = $it")
        }

        val dimen = calculatedPhotosDimen.dimen
        val context = context

         if (photoPaths != null) {
            for (indPhoto in 0 until photoPaths.size) {
                // Paths beyond the placeholder count are skipped; with 3 thumbnails and 4 paths,
                // the fourth path is never shown.
                if (indPhoto < photosFlexLayout.childCount) {
                    val view = photosFlexLayout.getFlexItemAt(indPhoto)
                    // The path stored as the tag is what onPhotoClicked passes to the photo
                    // viewer.
                    view.tag = photoPaths[indPhoto]

                    if (view is GalleryPhotoView) {
                        val param = BitmapWorkerTask.BitmapWorkerTaskParam.make(
                                context!!, photoPaths[indPhoto], dimen, dimen, false,
                                !photoPaths[indPhoto].startsWith("content", true))

                        // Using the thread pool executor lets several thumbnails decode at the
                        // same time instead of one after another.
                        BitmapWorkerTask(view as ImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param)
                    }
                }
            }
        }
    }
    //endregion
}
