/*
 * A vertical LinearLayout that stacks an error text, a chip group of selected assets and an add
 * button, built in that order by the constructor after the XML attributes are read. The add button
 * starts AssetSearchActivity with the view's tag, the multi-selection flag and the current
 * selection. Callers push the results back through setSelectedAssets, which rebuilds every chip
 * and hides the button once a single-selection view holds an asset. Closing a chip updates both
 * selectedAssets and the chip group, then notifies a weakly held OnAssetRemovedListener.
 */
package au.com.welmetix.stemscommon.ui.views.assets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.ui.activities.AssetSearchActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.lang.ref.WeakReference

/**
 * A custom view that allows to select one or more assets
 */
class AssetSelector : LinearLayout {
    companion object {
        const val SELECTED_ASSETS_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.assets.AssetSelector.selectedAsset"
        const val TAG_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.assets.AssetSelector.tag"
        const val MULTI_SELECTION_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.assets.AssetSelector.multiSelection"
    }

    /**
     * Mirrors the chips on screen and is the list handed to the search activity, so every chip
     * change must also update it.
     */
    private val selectedAssets = ArrayList<AssetSearchResultModel>()
    private val offlineAssets = ArrayList<AssetSearchResultModel>()
    private var errorTextView: TextView? = null
    private var chipGroup: ChipGroup? = null
    private var addBtn: MaterialButton? = null
    /**
     * Held weakly, so this view does not keep the listener from being garbage collected.
     */
    private var _listenerRef: WeakReference<OnAssetRemovedListener>? = null
    /**
     * Before setupViews runs, addBtn is still null, so only the field is stored, and setupViews
     * applies it to the button later.
     */
    var addButtonText: String = ""
        set(value) {
            field = value
            addBtn?.text = value
        }
    private var isMultiSelection: Boolean = false

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int)
            : this(context, attr, defStyleAttr, 0)

    /**
     * readAttributes must run before setupViews so the XML text is already in addButtonText when
     * the button is created.
     */
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attr, defStyleAttr, defStyleRes) {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        readAttributes(attr)
        setupViews()
    }

    fun setSelectedAssets(assets: List<AssetSearchResultModel>) {
        selectedAssets.clear()
        selectedAssets.addAll(assets)
        // Old chips are cleared first; otherwise each call would append duplicates.
        chipGroup?.removeAllViews()
        for (asset in assets) {
            addAsset(asset)
        }
        if (assets.isEmpty()) {
            Log.d("AssetSelector.setSelectedAssets: tag = ${tag} EMPTY")
            addBtn?.visibility = View.VISIBLE
        } else {
            Log.d("AssetSelector.setSelectedAssets: tag = ${tag} NOT EMPTY")
            // A single-selection view with one asset hides the button; a multi-selection view
            // keeps it visible so more assets can be added.
            addBtn?.visibility =
                if (!isMultiSelection) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    fun enableMultiSelection(isEnabled: Boolean) {
        isMultiSelection = isEnabled
        setButtonText()
    }

    /**
     * Only a blank or default text is replaced by the singular or plural default. Other text that
     * is already set is kept.
     */
    private fun setButtonText() {
        val pluralText = context.getString(R.string.button_text_select_assets)
        val singularText = context.getString(R.string.button_text_select_asset)
        // For example, a custom "Pick equipment" label is kept, while the singular default becomes
        // the plural default when multi-selection is turned on.
        if (addButtonText.isBlank() || addButtonText == pluralText || addButtonText == singularText) {
            addButtonText =
                if (isMultiSelection) {
                    pluralText
                } else {
                    singularText
                }
        }
        addBtn?.text = addButtonText
    }

    fun setOfflineAssets(assets: List<AssetSearchResultModel>) {
        offlineAssets.clear()
        offlineAssets.addAll(assets)
    }

    fun setOnAssetRemovedListener(listener: OnAssetRemovedListener) {
        this._listenerRef = WeakReference(listener)
    }

    fun setError(error: String?) {
        errorTextView?.text = error
        // A null or blank error hides the view; a blank string is still written as the text.
        errorTextView?.visibility = if (error.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun setupViews() {
        // Define default addButtonText value
        if (addButtonText.isBlank()) {
            addButtonText = context.getString(R.string.button_text_select_assets)
        }
        // Define root error text view
        errorTextView = LayoutInflater.from(context)
            .inflate(R.layout.view_error_text_view, null) as TextView
        errorTextView?.visibility = View.GONE
        addView(errorTextView)
        chipGroup = LayoutInflater.from(context).inflate(R.layout.view_chip_group_entry, null) as ChipGroup
        addView(chipGroup)
        addBtn = LayoutInflater.from(context)
            .inflate(R.layout.view_button_link, null, false) as MaterialButton
        addBtn?.text = addButtonText
        addBtn?.icon = context.getDrawable(R.drawable.ic_add_black_24dp)
        addBtn?.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addBtn?.setOnClickListener {
            // A click does nothing unless the view's context is itself a FragmentActivity.
            if (this.context is FragmentActivity) {
                AssetSearchActivity.start((this.context as FragmentActivity), tag?.toString(), isMultiSelection, selectedAssets)
            }
        }
        addView(addBtn)
    }

    private fun readAttributes(attr: AttributeSet?) {
        if (attr != null) {
            val attrsArray = context.theme.obtainStyledAttributes(
                attr,
                R.styleable.AssetSelector,
                0,
                0
            )
            try {
                // If the attribute is absent, getString returns null and the plural default is
                // used.
                addButtonText = attrsArray.getString(R.styleable.AssetSelector_addButtonText) ?: context.getString(R.string.button_text_select_assets)
            } finally {
                // Recycling in finally releases the TypedArray even if reading it throws.
                attrsArray.recycle()
            }
        }
    }

    private fun addAsset(asset: AssetSearchResultModel) {
        val chip = Chip(context)
        chip.isCloseIconVisible = true
        chip.text = "Asset Id: ${asset.id}\nBarcode: ${asset.barcode}\nTitle: ${asset.title}"
        // Stores the asset on the chip so the close handler can recover it from the clicked view.
        chip.tag = asset
        chip.isChipIconVisible = false
        chip.setOnCloseIconClickListener { view ->
            val taggedAsset = view.tag as AssetSearchResultModel?
            if (taggedAsset != null) {
                // In single-selection mode, closing a chip clears everything; in multi-selection
                // mode, only that chip and its equal asset are removed.
                if (!isMultiSelection) {
                    chipGroup?.removeAllViews()
                    selectedAssets.clear()
                } else {
                    chipGroup?.removeView(view)
                    selectedAssets.remove(taggedAsset)
                }
                // At least one slot is now free, so the button is always shown again.
                addBtn?.visibility = View.VISIBLE
            }
            // The listener is notified even when the chip's tag was null, using the asset captured
            // when the chip was built; an empty string replaces a null view tag.
            if (_listenerRef?.isEnqueued == false) {
                _listenerRef?.get()?.onAssetRemoved(
                    asset,
                    tag?.toString() ?: ""
                )
            }
        }
        chipGroup?.addView(chip)
    }
}
