/*
 * Shows a list of people in a RecyclerView and tracks which of them the user has picked, reporting
 * each change through onSelectedItemsChanged. setPersons replaces the shown rows,
 * onCreateViewHolder picks a check-box layout when multiple selection is allowed or a radio layout
 * otherwise, and bind fills a row and wires its listeners. Selection is shared state across all
 * rows: selectedPersons holds the picks, matched by id and type together, and selectedView
 * remembers the radio button currently checked so that the next single pick can uncheck it.
 */
package au.com.welmetix.stemscommon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.ui.views.person.PersonSelector

import java.util.Locale

/**
 * selectedPersons can be passed in to preselect people, and the callback receives this same list
 * object rather than a copy.
 */
class PersonsAdapter(private val allowMultiSelection: Boolean,
                     val selectedPersons: MutableList<PersonSearchResultModel> = ArrayList(),
                     private val onSelectedItemsChanged: (List<PersonSearchResultModel>) -> Unit) : RecyclerView.Adapter<PersonsAdapter.ViewHolder>() {

    /**
     * Only set in single-selection mode, and null while no radio button is checked.
     */
    var selectedView: RadioButton? = null

    internal var persons: MutableList<PersonSearchResultModel> = ArrayList()

    /**
     * The items are copied into the adapter's own list, so later edits to the caller's list are
     * not shown; picks in selectedPersons are kept even if those people are no longer listed.
     */
    fun setPersons(persons: List<PersonSearchResultModel>) {
        this.persons.clear()
        this.persons.addAll(persons)
        notifyDataSetChanged()
    }

    /**
     * Each layout holds only one of the two selection controls, so the holder finds the other one
     * as null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonsAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (allowMultiSelection)
                    R.layout.view_holder_persons
                else
                    R.layout.view_holder_person
                , parent, false) as RelativeLayout
        )
    }

    override fun getItemCount(): Int {
        return persons.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(persons[position])
    }

    /**
     * Views are looked up once per inflated row; both selection controls are nullable because each
     * layout has only one of them.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        var personTypeImageView: ImageView = root.findViewById(R.id.personTypeImageView)
        var nameTextView: TextView = root.findViewById(R.id.nameTextView)
        var typeTextView: TextView = root.findViewById(R.id.typeTextView)
        var selectedRadioBtn: RadioButton? = root.findViewById(R.id.selectedRadioBtn)
        var selectedCheckBox: CheckBox? = root.findViewById(R.id.selectedCheckBox)

        fun bind(person: PersonSearchResultModel) {
            nameTextView.text = person.name
            // The type name is lowercased and its first letter capitalized, so a type named
            // ABC_DEF shows as "(Abc_def)".
            typeTextView.text = "(${person.type.name.toLowerCase().replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                }})"
            selectedRadioBtn?.tag = person
            selectedCheckBox?.tag = person
            personTypeImageView.setImageDrawable(itemView.context.getDrawable(PersonSelector.getPersonDrawableRes(person)))
            // The checked state comes from selectedPersons, not from the view, because a recycled
            // row still carries its previous person's state.
            selectedRadioBtn?.apply { isChecked = selectedPersons.any { it.id == person.id && it.type == person.type } }
            selectedCheckBox?.apply { isChecked = selectedPersons.any { it.id == person.id && it.type == person.type } }
            Log.d("PersonsAdapter.bind: checked = ${selectedRadioBtn?.isChecked}, person = ${person.name}")
            // The radio button cannot be tapped itself; the row's click listener drives it, and
            // its change listener is cleared so that setting isChecked from code triggers nothing.
            selectedRadioBtn?.isClickable = false
            selectedRadioBtn?.isFocusable = false
            selectedRadioBtn?.setOnCheckedChangeListener(null)

            // Skips the update when the row no longer has an adapter position, such as after
            // removal.
            selectedCheckBox?.setOnCheckedChangeListener { _, isChecked ->
                if (adapterPosition != RecyclerView.NO_POSITION) toggleSelected(isChecked, adapterPosition)
            }

            // Tapping the row toggles the check box, or switches the single radio selection to this row
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // In multi-selection mode, flipping the box fires its change listener, which
                // updates selectedPersons through toggleSelected.
                selectedCheckBox?.isChecked = !(selectedCheckBox?.isChecked ?: false)
                // Runs only in single-selection mode, where the layout has a radio button.
                selectedRadioBtn?.run {
                    val checked = !(selectedRadioBtn?.isChecked ?: false)
                    selectedView?.isChecked = !checked
                    selectedRadioBtn?.isChecked = checked
                    Log.d("PersonsAdapter.bind.onClick: checked = $checked")
                    // After a click the list holds at most one person, either this row's person or
                    // nobody.
                    if (checked) {
                        selectedPersons.clear()
                        selectedPersons.add(persons[adapterPosition])
                        selectedView = selectedRadioBtn
                    } else {
                        selectedPersons.clear()
                        selectedView = null
                    }
                    onSelectedItemsChanged(selectedPersons)
                }
            }
        }

        private fun handleRadioChecked(view: RadioButton, isChecked: Boolean) {
            if (isChecked) {
                selectedView?.isChecked = false
                selectedView = view
            }
            toggleSelected(isChecked, adapterPosition)
        }

        /**
         * Checking adds the person only when no entry with the same id and type exists, so
         * duplicates never appear and the callback fires only on a real addition; unchecking
         * removes every match and always notifies, even when nothing was removed.
         */
        private fun toggleSelected(isChecked: Boolean, idx: Int) {
            if (isChecked) {
                selectedPersons.firstOrNull { it.id == persons[idx].id && it.type == persons[idx].type } ?: run {
                    selectedPersons.add(persons[idx])
                    onSelectedItemsChanged(selectedPersons)
                }
            } else {
                selectedPersons.removeAll { it.id == persons[idx].id && it.type == persons[idx].type }
                onSelectedItemsChanged(selectedPersons)
            }
        }
    }
}
