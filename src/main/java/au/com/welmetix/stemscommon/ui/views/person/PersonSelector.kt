/*
 * Provides a vertical picker that shows chosen persons as closable chips, an add button and an
 * optional error label above them. A click on the add button starts PersonSearchActivity with the
 * selector's tag, its mode, the current selection and any allowed person types. The caller passes
 * the results back through setSelectedPerson, which rebuilds the chips and shows or hides the add
 * button. Closing a chip updates selectedPersons and reports the removal to a weakly held
 * listener. The constructor reads the XML attributes before it builds the child views, and the
 * companion maps person types to icons and holds the argument key strings.
 */
package au.com.welmetix.stemscommon.ui.views.person

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.ui.activities.PersonSearchActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.lang.ref.WeakReference

class PersonSelector : LinearLayout {
      private var chipGroup: ChipGroup? = null
      private var addBtn: MaterialButton? = null
      private var errorLabel: TextView? = null

      /**
       * Sets the button text, whether the add button stays visible after a selection, and whether
       * closing a chip removes every chip or only that one.
       */
      private var isMultiSelection = false

      /**
       * The setter stores the text even while addBtn is still null. setButtonText may later
       * replace it, but only if it is blank or one of the two default strings.
       */
      var addButtonText: String = ""
         set(value) {
               field = value
               addBtn?.text = value
         }

      /**
       * Held weakly, so a listener that has been collected is not notified and no error is raised.
       */
      private var _listenerRef: WeakReference<OnPersonRemovedListener>? = null

      /**
       * Mirrors the chips on screen. Assigning or changing this list directly does not update any
       * chip.
       */
      var selectedPersons: ArrayList<PersonSearchResultModel> = arrayListOf()

      /**
       * Stays empty until restrictPersonTypes is called, and is read again on every click of the
       * add button.
       */
      private val personTypes  = mutableListOf<Int>()

      constructor(context: Context) : this(context, null, 0, 0)

      constructor(context: Context, attributeSet: AttributeSet?) : this(context,
         attributeSet,
         0,
         0)

      constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(context,
         attributeSet,
         defStyleAttr,
         0)

      constructor(context: Context,
                  attributeSet: AttributeSet?,
                  defStyleAttr: Int,
                  defStyleRes: Int) : super(
         context,
         attributeSet,
         defStyleAttr,
         defStyleRes) {
            orientation = VERTICAL

            // Fills the parent's width and wraps its height, unless the parent assigns other
            // params when it adds this view.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Must run before setupViews: setButtonText only fills a blank or default text, so XML
            // text set here survives. addBtn is still null, so the setter only stores the value.
            readAttributes(attributeSet)

            setupViews()
      }

      /**
       * Copies the list's contents and rebuilds every chip, so repeated calls with the same list
       * never create duplicates. Example: in single mode one person gives one chip and hides the
       * add button. An empty list shows the button again and leaves any error in place.
       */
      fun setSelectedPerson(persons: ArrayList<PersonSearchResultModel>) {
            selectedPersons.clear()
            selectedPersons.addAll(persons)

            Log.d("PersonSelector.setSelectedPerson: persons.size = ${persons.size}")
            Log.d("PersonSelector.setSelectedPerson: selectedPersons.size = ${selectedPersons.size}")
            Log.d("PersonSelector.setSelectedPerson: tag = $tag")

            // Clearing first is needed because addPerson only appends chips.
            chipGroup?.removeAllViews()
            persons.forEach { person ->
                  val iconRes = getPersonDrawableRes(person)

                  addPerson(person, iconRes)
            }

            if (selectedPersons.isEmpty()) {
                  Log.d("PersonSelector.setSelectedPerson: tag = $tag EMPTY")
                  addBtn?.visibility = View.VISIBLE
            } else {
                  Log.d("PersonSelector.setSelectedPerson: tag = $tag NOT EMPTY")
                  // In single selection mode only one person can be chosen, so the add button is hidden
                  addBtn?.visibility = if (isMultiSelection) View.VISIBLE else View.GONE

                  clearError()
            }
      }

      /**
       * The caller must keep its own reference to the listener, or callbacks may stop arriving.
       */
      fun setOnPersonRemovedListener(listener: OnPersonRemovedListener) {
            _listenerRef = WeakReference(listener)
      }

      /**
       * Changes only the button text. Existing chips and the add button's visibility keep their
       * state until the next setSelectedPerson call or chip close.
       */
      fun enableMultiSelection(isEnabled: Boolean) {
            isMultiSelection = isEnabled
            setButtonText()
      }

      fun setError(error: String?) {
            if (error.isNullOrBlank()) {
                  errorLabel?.text = null
                  errorLabel?.visibility = View.GONE
            } else {
                  errorLabel?.text = error
                  errorLabel?.visibility = View.VISIBLE
            }
      }

      /**
       * Replaces the allowed types rather than adding to them. A call with no arguments empties
       * the list.
       */
      fun restrictPersonTypes(vararg types: Int) {
            personTypes.clear()
            types.forEach { type -> personTypes.add(type) }
      }

      /**
       * Children are added in this order: error label, chip group, add button. The layouts are
       * inflated with a null root, so their layout_ params are dropped, which is why addBtn gets
       * explicit params.
       */
      private fun setupViews() {
            errorLabel =
               TextView(context,
                  null,
                  0,
                  R.style.LocationSelectorErrorTextStyle)
                  .apply {
                        visibility = View.GONE
                        addView(this)
                  }

            chipGroup =
               (LayoutInflater.from(context)
                  .inflate(R.layout.view_chip_group_entry, null) as ChipGroup)
                  .apply { this@PersonSelector.addView(this) }

            addBtn = (LayoutInflater.from(context).inflate(R.layout.view_button_link, null) as
               MaterialButton)

            addBtn?.apply {
                  icon = context.getDrawable(R.drawable.ic_add_black_24dp)
                  layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                     LayoutParams.WRAP_CONTENT)

                  // Does nothing when the context is not a FragmentActivity, for example a plain
                  // context wrapper.
                  setOnClickListener { (this@PersonSelector.context as? FragmentActivity)?.let { activity ->
                        PersonSearchActivity.start(activity,
                           this@PersonSelector.tag?.toString(),
                           isMultiSelection,
                           selectedPersons,
                           *personTypes.toIntArray())
                  } }
            }

            // Runs before the button is added, so it never appears without text.
            setButtonText()

            addView(addBtn)
      }

      private fun setButtonText() {
            // Only fills a blank or default text, so other text from XML or set by the caller is
            // kept when the mode changes.
            val pluralText = context.getString(R.string.button_text_add_persons)
            val singularText = context.getString(R.string.button_text_add_person)
            // Example: blank text in single mode becomes the singular default. Enabling multi mode
            // then swaps in the plural default, while custom text from XML stays unchanged.
            if (addButtonText.isBlank() || addButtonText == pluralText || addButtonText == singularText) {
                  addButtonText = if (isMultiSelection) pluralText
                  else singularText
            }

            // Needed when the if branch is skipped: the setter does not run then, and text stored
            // while addBtn was null still has to reach the button.
            addBtn?.text = addButtonText
      }

      private fun readAttributes(attributeSet: AttributeSet?) {
            attributeSet?.let {
               // The constructor's defStyleAttr and defStyleRes are not passed here.
               val ta = context.theme.obtainStyledAttributes(attributeSet, R.styleable.PersonSelector, 0, 0)

               try {
                  // A missing attribute falls back to the singular default. setButtonText
                  // recognises that default and can change it to the plural one.
                  addButtonText = ta.getString(R.styleable.PersonSelector_addButtonText) ?: context.getString(R.string.button_text_add_person)
               } finally {
                  ta.recycle()
               }
            }
      }

      /**
       * Each chip keeps its person in the chip's own tag, so the close handler can read the person
       * back. This tag is separate from the selector's tag.
       */
      private fun addPerson(person: PersonSearchResultModel, iconRes: Int) {
            Chip(context).apply {
                  isCloseIconVisible = true
                  text = person.name
                  tag = person
                  chipIcon = ResourcesCompat.getDrawable(context.resources, iconRes, null)
                  chipIconTint = ColorStateList.valueOf(ContextCompat.getColor(context,
                     R.color.colorPrimary))
                  setOnCloseIconClickListener {
                        (it.tag as PersonSearchResultModel?)?.let { toRemove ->
                              Log.d("PersonSelector.addPerson.onChipClosed: name = ${toRemove.name}")

                              // In single mode, closing any chip clears every chip and the whole
                              // selection, even when setSelectedPerson supplied several persons.
                              // In multi mode only this chip and the first equal entry in
                              // selectedPersons are removed.
                              if (!isMultiSelection) {
                                    chipGroup?.removeAllViews()
                                    selectedPersons.clear()
                              } else {
                                    chipGroup?.removeView(it)
                                    selectedPersons.remove(toRemove)
                              }

                              // The add button is shown after every removal, whatever the mode.
                              addBtn?.visibility = View.VISIBLE

                              // The listener receives the removed person and the selector's tag as
                              // text, or null when the selector has no tag.
                              _listenerRef?.get()?.onPersonRemoved(toRemove, this@PersonSelector.tag?.toString())
                        }
                  }

                  chipGroup?.addView(this)
            }
      }

      private fun clearError() {
            errorLabel?.text = null
            errorLabel?.visibility = View.GONE
      }

      companion object {
            /**
             * Chooses the chip icon for each person type.
             */
            fun getPersonDrawableRes(person: PersonSearchResultModel): Int {
                  return when (person.type) {
                        PersonType.USER -> {
                              R.drawable.ic_profile_black_24dp
                        }
                        PersonType.PERSONNEL -> {
                              R.drawable.ic_user_black_24dp
                        }
                        PersonType.ASSOCIATE -> {
                              R.drawable.ic_contractor_black_24dp
                        }
                  }
            }

            /**
             * Key strings prefixed with this class's qualified name. Nothing in this class reads
             * them.
             */
            const val SELECTED_PERSONS_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.person.PersonSelector.selectedPersons"
            const val MULTI_SELECTION_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.person.PersonSelector.multiSelection"

            const val TAG_ARGS_KEY = "au.com.welmetix.stemscommon.ui.views.person.PersonSelector.tag"
      }
}
