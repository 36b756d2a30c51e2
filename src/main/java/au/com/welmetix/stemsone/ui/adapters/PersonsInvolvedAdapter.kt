/*
 * Shows people involved as RecyclerView rows, each with name, involvement type and description
 * text and optional edit and delete icons. The caller passes a new list to setPersonsInvolved,
 * which replaces the adapter's own list and redraws the rows. onBindViewHolder then hands the item
 * at each position, with the flag and callbacks given at construction, to ViewHolder.bind. Tapping
 * a row reports the item and its name view through clickListener. Tapping an icon reports an
 * edit-or-delete flag and the row's current position through onEditDelete.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain

/**
 * When isDetail is true, bind hides the edit and delete icons. When onEditDelete is null, bind
 * gives the icons no click handling.
 */
class PersonsInvolvedAdapter(
    private val isDetail: Boolean,
    private val clickListener: (personInvolvedDomain: PersonInvolvedDomain, view: TextView) -> Unit,
    private val onEditDelete: ((edit: Boolean, position: Int) -> Unit)?
) : RecyclerView.Adapter<PersonsInvolvedAdapter.ViewHolder>() {
    /**
     * Items are copied into this list by setPersonsInvolved, so later changes to the caller's list
     * are not seen until setPersonsInvolved is called again.
     */
    private val personsInvolved = mutableListOf<PersonInvolvedDomain>()

    fun setPersonsInvolved(personsInvolved: List<PersonInvolvedDomain>) {
        this.personsInvolved.clear()
        this.personsInvolved.addAll(personsInvolved)
        // All rows are rebound because any part of the list may have changed; for example, going
        // from three items to two makes getItemCount return 2 and drops the third row.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(personsInvolved[position], isDetail, clickListener, onEditDelete)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_person_involved, parent, false
            )
        )


    override fun getItemCount() = personsInvolved.size


    /**
     * Finds its five child views once, when the holder is created, so each later bind only sets
     * text, visibility and listeners.
     */
    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        private var personNameTextView: TextView? = null
        private var involvementTypeTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var deleteImageView: ImageView? = null
        private var editImageView: ImageView? = null

        init {
            personNameTextView = rootView.findViewById(R.id.personNameTextView)
            involvementTypeTextView = rootView.findViewById(R.id.involvementTypeTextView)
            descriptionTextView = rootView.findViewById(R.id.descriptionTextView)
            deleteImageView = rootView.findViewById(R.id.deleteImageView)
            editImageView = rootView.findViewById(R.id.editImageView)


        }

        fun bind(
            personInvolvedDomain: PersonInvolvedDomain,
            isDetail: Boolean,
            clickListener: (personInvolvedDomain: PersonInvolvedDomain, view: TextView) -> Unit,
            onEditDelete: ((edit: Boolean, position: Int) -> Unit)?
        ) {
            // Icons are only ever hidden here, never made visible again; isDetail is fixed for the
            // adapter, so every row it binds gets the same result.
            if (isDetail) {
                editImageView?.visibility = View.GONE
                deleteImageView?.visibility = View.GONE
            }
            // For givenName "Ann" and surname "Lee" this shows "Personnel Name:  Ann  Lee", with
            // two spaces after the colon and two between the names.
            personNameTextView?.text = "Personnel Name:  "+personInvolvedDomain.givenName + "  " + personInvolvedDomain.surname
            involvementTypeTextView?.text = "Involvement Type: "+personInvolvedDomain.involvementType
            descriptionTextView?.text = "Description: " + personInvolvedDomain.description

            // The position is read when the click happens, not when the row is bound, so it
            // follows later moves. A tap is ignored while it is RecyclerView.NO_POSITION (-1), e.g.
            // right after the list changed. edit is true for the edit icon and false for delete.
            onEditDelete?.let {
                editImageView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (adapterPosition != RecyclerView.NO_POSITION) it.invoke(true, adapterPosition)
                    }
                })
                deleteImageView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (adapterPosition != RecyclerView.NO_POSITION) it.invoke(false, adapterPosition)
                    }
                })
            }
            // Set again on every bind so that a recycled row reports the item it now shows, not
            // the one it showed before.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickListener.invoke(personInvolvedDomain, personNameTextView!!)
                }
            })

        }


    }
}
