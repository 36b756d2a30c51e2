/*
 * Shows a modal chooser where hazard types appear as checkable chips, and checking one fills a
 * second chip group with that type's sub types. show() puts the preselected ids and the enforce
 * flag into the fragment arguments and sets the type list directly. onCreateDialog then reads the
 * arguments, overlays any saved ids and builds the chips. The fields selectedTypeId and
 * selectedSubTypeId, where -1 means nothing chosen, are the state every listener reads and writes.
 * The header text and OK button visibility are recomputed from them after each change, and OK
 * turns the ids back into domain objects for the listener.
 */
package au.com.welmetix.stemsone.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.HazardSubTypeDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.lang.ref.WeakReference

/**
 * This is the central Dialog used to power the Hazard Top Level Type and Sub Type chooser.
 * Most code is dedicated to handling various changes of state.
 */
class HazardTypesSelectorDialog: DialogFragment() {

    /**
     * Called only from the OK button; either argument is null when its id matches no serverId in
     * the type list, so after Clear both arrive as null.
     */
    interface OnTypeSelectedListener {
        /**
         * Callback type interface
         * @param type - the selected [HazardTypeDomain]
         * @param subType - the selecteed [HazardSubTypeDomain]
         */
        fun onTypeSelected(type: HazardTypeDomain?, subType: HazardSubTypeDomain?)
    }

    companion object {
        /**
         * The same keys are used for the fragment arguments and for the saved instance state, so
         * either bundle is read the same way.
         */
        private const val SELECTED_TYPE_KEY = "au.com.welmetix.stemsone.ui.dialogs.HazardTypesSelectorDialog.SELECTED_TYPE_KEY"
        private const val SELECTED_SUB_TYPE_KEY = "au.com.welmetix.stemsone.ui.dialogs.HazardTypesSelectorDialog.SELECTED_SUB_TYPE_KEY"

        private const val ENFORCE_SUB_TYPE_KEY = "au.com.welmetix.stemsone.ui.dialogs.HazardTypesSelectorDialog.ENFORCE_SUB_TYPE_KEY"
        /**
         * Pass -1 as typeId or subTypeId to start with nothing selected; the dialog is returned so
         * the caller can attach a listener with setListener.
         */
        fun show(
            activity: AppCompatActivity,
            typeId: Int,
            subTypeId: Int,
            types: ArrayList<HazardTypeDomain>,
            enforceSubTypeSelection: Boolean = false
        ): HazardTypesSelectorDialog {

            val args = Bundle()
            args.putInt(SELECTED_TYPE_KEY, typeId)
            args.putInt(SELECTED_SUB_TYPE_KEY, subTypeId)
            args.putBoolean(ENFORCE_SUB_TYPE_KEY, enforceSubTypeSelection)

            val dialog = HazardTypesSelectorDialog()
            dialog.arguments = args
            dialog.types = types
            dialog.show(activity.supportFragmentManager, FragmentIdentifiers.HAZARD_TYPES_SELECTOR)

            return dialog
        }
    }

    /**
     * Held weakly, so the dialog does not keep the listener alive; if it has been collected, OK
     * just dismisses without a callback.
     */
    private var listenerRef: WeakReference<OnTypeSelectedListener>? = null
    fun setListener(listener: OnTypeSelectedListener) {
        listenerRef = WeakReference(listener)
    }

    /**
     * When true, OK is hidden until a sub type chip is checked.
     */
    private var enforceSubType = false

    private var types = arrayListOf<HazardTypeDomain>()
    /**
     * -1 is the sentinel for no selection and is compared against serverId values.
     */
    private var selectedTypeId = -1
    private var selectedSubTypeId = -1

    private var rootView: View? = null

    private var typesChipGroup: ChipGroup? = null
    private var subTypesGroup: ChipGroup? = null
    private var okButton: MaterialButton? = null

    private var headerText: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        // Inflated first because setupViews looks up every child view in rootView with a non-null
        // assertion.
        rootView = activity?.layoutInflater?.inflate(R.layout.fragment_dialog_hazard_types_selector, null)

        handleArguments()
        // Runs after handleArguments, so ids saved before a recreation override the initial ids
        // passed to show().
        restoreSavedState(savedInstanceState)
        setupViews()

        builder.setView(rootView)

        return builder.create().apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * Only the two ids are saved; enforceSubType is read again from the arguments on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TYPE_KEY, selectedTypeId)
        outState.putInt(SELECTED_SUB_TYPE_KEY, selectedSubTypeId)
        super.onSaveInstanceState(outState)
    }

    private fun restoreSavedState(savedState: Bundle?) {
        savedState?.let { state ->
            selectedTypeId = state.getInt(SELECTED_TYPE_KEY, -1)
            selectedSubTypeId = state.getInt(SELECTED_SUB_TYPE_KEY, -1)
        }
    }

    private fun handleArguments() {
        arguments?.let { args ->
            enforceSubType = args.getBoolean(ENFORCE_SUB_TYPE_KEY)
            selectedTypeId = args.getInt(SELECTED_TYPE_KEY, -1)
            selectedSubTypeId = args.getInt(SELECTED_SUB_TYPE_KEY, -1)
            Log.d("HazardTypesSelectorDialog.handleArguments: selectedSubTypeId = $selectedSubTypeId")
        }
    }

    private fun setupViews() {
        okButton = rootView!!.findViewById(R.id.okButton)

        okButton!!.setOnClickListener {
            listenerRef?.get()?.let { listener ->
                val selectedType = types.firstOrNull { it.serverId == selectedTypeId }
                // The fold flattens every type's subTypes into one list, so the sub type is looked
                // up across all types and the first matching serverId wins.
                val allSubs = types.fold(arrayListOf<HazardSubTypeDomain>()) { subsList, type ->  subsList.apply { addAll(type.subTypes) }}
                val subType = allSubs.firstOrNull { it.serverId == selectedSubTypeId }

                listener.onTypeSelected(selectedType, subType)
            }
            // Dismisses whether or not a listener is still reachable.
            dismiss()
        }

        if(enforceSubType) {
            okButton!!.visibility = View.GONE
        }

        val clearButton: MaterialButton = rootView!!.findViewById(R.id.clearButton)
        // If a type chip was checked, clearCheck fires typesChangedListener with -1, which runs
        // handleSelectedType and makes OK visible again even when enforceSubType is set.
        clearButton.setOnClickListener {
            headerText!!.text = "---"
            selectedTypeId = -1
            selectedSubTypeId = -1
            subTypesGroup!!.removeAllViews()
            typesChipGroup!!.clearCheck()
        }

        headerText = rootView!!.findViewById(R.id.headerText)

        subTypesGroup = rootView!!.findViewById(R.id.subTypesGroup)
        typesChipGroup = rootView!!.findViewById(R.id.typesChipGroup)
        // Attached before bindData, which therefore has to detach the type listener while it
        // checks the preselected chip.
        typesChipGroup!!.setOnCheckedChangeListener(typesChangedListener)
        subTypesGroup!!.setOnCheckedChangeListener(subtypeChangedListener)

        bindData()
    }

    /**
     * checkedId is -1 when the checked chip is unchecked; chip tags hold the sub type serverId as
     * an Int, set in populateSubTypes.
     */
    private val subtypeChangedListener = ChipGroup.OnCheckedChangeListener { group, checkedId ->
        if(checkedId == -1) {
            selectedSubTypeId = -1
            if(enforceSubType) {
                okButton!!.visibility = View.GONE
            } else {
                okButton!!.visibility = View.VISIBLE
            }
        } else {
            group.findViewById<Chip>(checkedId)?.let { chip ->
                selectedSubTypeId = chip.tag as Int
                okButton!!.visibility = View.VISIBLE
            }
        }

        setTitleText()
    }

    /**
     * Any type change clears the sub type first, because sub types belong to one type;
     * handleSelectedType then rebuilds the sub type chips for the new type.
     */
    private val typesChangedListener = ChipGroup.OnCheckedChangeListener { group, checkedId ->
        selectedSubTypeId = -1

        Log.d("HazardTypesSelectorDialog.typeChipGroup.changed called")

        if(checkedId == -1) {
            // We've been cleared...
            selectedTypeId = -1
        } else {
            group.findViewById<Chip>(checkedId)?.let {
                selectedTypeId = it.tag as Int
            }
        }

        handleSelectedType()
    }

    private fun bindData() {
        Log.d("HazardTypesSelectorDialog.bindData: ${types.size} types found")

        types.forEach { type ->
            val isChecked = selectedTypeId != -1 && selectedTypeId == type.serverId

            val chip = Chip(ContextThemeWrapper(context, R.style.Chip_Choice))
            chip.text = type.type
            chip.tag = type.serverId
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            chip.setTextColor(ContextCompat.getColorStateList(context!!, R.color.color_chip_choice_text))
            chip.setChipBackgroundColorResource(R.color.color_chip_choice_background)

            typesChipGroup!!.addView(chip)

            // With the listener attached, check() would call typesChangedListener, which resets
            // selectedSubTypeId to -1 and loses the preselected sub type before populateSubTypes
            // could check it.
            if(isChecked) {
                // We need to remove the listener - check the child - replace the listener so it doesn't
                // procc... That will fire the callback everytime we re-init
                typesChipGroup?.setOnCheckedChangeListener(null)
                selectedTypeId = type.serverId
                typesChipGroup!!.check(chip.id)
                typesChipGroup?.setOnCheckedChangeListener(typesChangedListener)
            }
        }

        // Runs once after all type chips are added, building sub type chips for the preselected
        // type, or clearing them when none is selected.
        handleSelectedType()
    }

    /**
     * A type id that matches nothing in the list gives null here, and the existing sub type chips
     * are left as they are.
     */
    private fun populateSubTypes(type: HazardTypeDomain?) {
        if(type == null) {
            return
        }

        subTypesGroup!!.removeAllViews()

        Log.d("HazardTypesSelectorDialog.populateSubTypes: selectedSubTypeId = $selectedSubTypeId")

        type.subTypes.forEach { subType ->

            val isChecked = selectedSubTypeId != -1 && selectedSubTypeId == subType.serverId

            val chip = Chip(ContextThemeWrapper(context, R.style.Chip_Choice))
            chip.text = subType.subType
            chip.tag = subType.serverId
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            chip.setTextColor(ContextCompat.getColorStateList(context!!, R.color.color_chip_choice_text))
            chip.setChipBackgroundColorResource(R.color.color_chip_choice_background)

            subTypesGroup!!.addView(chip)
            val params = chip.layoutParams
            if(params is ViewGroup.MarginLayoutParams) {
                // setMargins takes pixels, so this is a 40 px bottom gap under each chip
                // regardless of screen density.
                params.setMargins(0, 0, 0, 40)
                chip.layoutParams = params
                chip.requestLayout()
            }

            // This check does not reach subtypeChangedListener because handleSelectedType detached
            // it, so the id and OK visibility are set here by hand.
            if(isChecked) {
                selectedSubTypeId = subType.serverId
                subTypesGroup!!.check(chip.id)
                okButton!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * For example, with type "A" and sub type "B" both selected the header reads "A - B"; with
     * only the type it reads "A"; with neither it reads "---".
     */
    private fun setTitleText() {
        if(selectedTypeId != -1 && selectedSubTypeId != -1) {
            val type = types.firstOrNull { it.serverId == selectedTypeId }?.type
            val allSubs = types.fold(arrayListOf<HazardSubTypeDomain>()) { subsList, sType ->  subsList.apply { addAll(sType.subTypes) }}
            val subType = allSubs.firstOrNull { it.serverId == selectedSubTypeId }?.subType

            if(type != null && headerText != null) {
                headerText?.text = "$type - $subType"
            }
        } else if(selectedTypeId != -1) {
            // If the id matches no type, the header text is set to null.
            headerText!!.text = types.firstOrNull { it.serverId == selectedTypeId }?.type ?: null
        } else {
            headerText!!.text = "---"
        }
    }

    /**
     * Decides OK visibility, then rebuilds the sub type chips with their listener detached so that
     * populateSubTypes can check the preselected chip without firing it. Under enforceSubType, OK
     * is hidden here, but populateSubTypes shows it again when a preselected sub type is found.
     */
    private fun handleSelectedType() {
        if(selectedTypeId != -1) {
            if(enforceSubType) {
                okButton!!.visibility = View.GONE
            } else {
                okButton!!.visibility = View.VISIBLE
            }
            Log.d("HazardTypesSelectorDialog.handleSelectedType: selectedType was NOT NULL")
            subTypesGroup!!.setOnCheckedChangeListener(null)
            populateSubTypes(types.find { it.serverId == selectedTypeId })
            subTypesGroup!!.setOnCheckedChangeListener(subtypeChangedListener)

        } else {
            Log.d("HazardTypesSelectorDialog.handleSelectedType: selectedType was NULL")
            // We might have had a selected type, and we just cleared it, or we've cleared the other
            // groups chip... need to remove listener
            subTypesGroup!!.setOnCheckedChangeListener(null)
            subTypesGroup!!.removeAllViews()
            subTypesGroup!!.setOnCheckedChangeListener(subtypeChangedListener)

            // With no type selected, OK is shown regardless of enforceSubType, so an empty
            // selection can be confirmed.
            okButton!!.visibility = View.VISIBLE
        }

        setTitleText()
    }
}
