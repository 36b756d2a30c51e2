/*
 * Shows asset search results in a RecyclerView and tracks which ones are selected. The
 * allowMultiSelection flag picks the row layout, so selection is either many at once through
 * checkboxes or one at a time through radio buttons. Selection lives in selectedAssets and is
 * matched by id, so a fresh copy of an asset from a new search still shows as selected. Every
 * change passes the live selectedAssets list to onSelectedAssetsChanged. Rows appear only after
 * setAssets; the list given to the constructor only seeds the selection.
 */
package au.com.welmetix.stemscommon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.AssetSearchResultModel

class AssetSearchAdapter(private val allowMultiSelection:Boolean, assets:MutableList<AssetSearchResultModel> = ArrayList(), private val onSelectedAssetsChanged: (MutableList<AssetSearchResultModel>) -> Unit) : RecyclerView.Adapter<AssetSearchAdapter.ViewHolder>()
{
    private var assets = mutableListOf<AssetSearchResultModel>()
    var selectedAssets = mutableListOf<AssetSearchResultModel>()
    /**
     * In single-select mode, this is the radio button last checked, so a click on another row can
     * uncheck it without a rebind; it is null when nothing is selected.
     */
    var selectedView:RadioButton? = null

    init
    {
        // If assets are passed through, consider them selected
        selectedAssets.addAll(assets)
    }

    fun setAssets(assets:MutableList<AssetSearchResultModel>)
    {
        this.assets.clear()
        this.assets.addAll(assets)
        notifyDataSetChanged()
    }

    fun clearSelection()
    {
        selectedAssets.clear()
        notifyDataSetChanged()
        onSelectedAssetsChanged(selectedAssets)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(if(this.allowMultiSelection) R.layout.view_holder_assets else R.layout.view_holder_single_asset, parent, false) as RelativeLayout)
    }

    override fun getItemCount() = assets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(assets[position])
    }

    inner class ViewHolder(root:View) : RecyclerView.ViewHolder(root)
    {
        private val titleTextView = root.findViewById<TextView>(R.id.titleTextView);
        private val barcodeTextView = root.findViewById<TextView>(R.id.barcodeTextView);
        var selectedCheckBox: CheckBox? = root.findViewById<CheckBox>(R.id.selectedCheckBox)
        var selectedRadioBtn: RadioButton? = root.findViewById<RadioButton>(R.id.selectedRadioBtn)

        fun bind(asset: AssetSearchResultModel)
        {
            titleTextView.text = asset.title
            barcodeTextView.text = asset.barcode

            selectedCheckBox?.tag = asset
            selectedRadioBtn?.tag = asset

            selectedCheckBox?.isChecked = selectedAssets.any { it.id == asset.id }
            selectedRadioBtn?.isChecked = selectedAssets.any { it.id == asset.id }
            // The radio button ignores touches, so the row click listener below is the only path
            // that changes the single selection.
            selectedRadioBtn?.isClickable = false
            selectedRadioBtn?.isFocusable = false

            selectedRadioBtn?.setOnCheckedChangeListener(null)
            // The listener is replaced on every bind because holders are recycled, and NO_POSITION
            // is skipped because the holder may be leaving the adapter.
            selectedCheckBox?.setOnCheckedChangeListener { _, isChecked -> if (adapterPosition != RecyclerView.NO_POSITION) toggleSelected(isChecked, adapterPosition) }

            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // In multi-select mode, flipping the checkbox fires its change listener, which
                // updates selectedAssets through toggleSelected.
                selectedCheckBox?.let { handleSelection(it) }
                selectedRadioBtn?.let {
                    // Example: with row A selected, a click on row B gives checked true, unchecks
                    // A's button through selectedView and leaves selectedAssets holding only B.
                    val checked = !it.isChecked
                    selectedView?.isChecked = !checked
                    it.isChecked = checked
                    Log.d("PersonsAdapter.bind.onClick: checked = ${checked}")
                    if (checked) {
                        selectedAssets.clear()
                        selectedAssets.add(assets[adapterPosition])
                        selectedView = it
                    } else {
                        selectedAssets.clear()
                        selectedView = null
                    }
                    onSelectedAssetsChanged(selectedAssets)
                }
            }
        }

        private fun handleSelection(view:CheckBox)
        {
            view.isChecked = !view.isChecked
        }

        /**
         * Adds the asset at idx only if no selected asset has its id, so duplicates never build
         * up. Unchecking removes every entry with that id and reports a change even if none was
         * there.
         */
        fun toggleSelected(isChecked:Boolean, idx:Int)
        {
            if(isChecked)
            {
                if (!selectedAssets.any { it.id == assets[idx].id })
                {
                    selectedAssets.add(assets[idx])
                    onSelectedAssetsChanged(selectedAssets)
                }
            }
            else
            {
                selectedAssets.removeAll { it.id == assets[idx].id }
                onSelectedAssetsChanged(selectedAssets)
            }
        }
    }
}
