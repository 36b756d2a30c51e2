/*
 * Lists environment amounts in a RecyclerView, one row each with labelled amount, amount type and
 * comment. The click handler is supplied once through the constructor. Each bind attaches it to
 * the row, so a tap passes the row's amount and its amount TextView back to the caller.
 * setEnvironmentAmounts replaces the whole list and redraws all rows.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain

/**
 * The callback receives the tapped item and the view that shows its amount; it is shared by all
 * rows for the adapter's lifetime.
 */
class EnvironmentAmountsAdapter(
        private val clickListener: (EnvironmentAmountDomain, TextView) -> Unit
): RecyclerView.Adapter<EnvironmentAmountsAdapter.ViewHolder>() {

    private val amounts = mutableListOf<EnvironmentAmountDomain>()

    class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {
        private var amountTextView: TextView ? = null
        private var amountTypeTextView: TextView ? = null
        private var commentTextView: TextView ? = null
        init {
            amountTextView = rootView.findViewById(R.id.amountTextView)
            amountTypeTextView = rootView.findViewById(R.id.amountTypeTextView)
            commentTextView = rootView.findViewById(R.id.commentTextView)
        }
        fun bind(amount: EnvironmentAmountDomain, clickListener: (EnvironmentAmountDomain, TextView) -> Unit) {
            // Labels are added to the raw values, so an amount of 5 is shown as "Amount: 5".
            amountTextView?.text = "Amount: ${amount.amount}"
            amountTypeTextView?.text = "Amount Type: ${amount.amountType}"
            commentTextView?.text = "Comment: ${amount.comment}"

            // amountTextView is read when the row is tapped, so the row layout must contain
            // amountTextView or the tap throws. Rebinding replaces this listener with one for the
            // new item.
            itemView.setOnClickListener { clickListener(amount,amountTextView!!) }
        }
    }

    /**
     * Copies the items into the adapter's own list and redraws every row.
     */
    fun setEnvironmentAmounts(envAmounts: List<EnvironmentAmountDomain>) {
        amounts.clear()
        amounts.addAll(envAmounts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_env_amounts, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(amounts[position], clickListener)
    }

    override fun getItemCount() = amounts.size
}
