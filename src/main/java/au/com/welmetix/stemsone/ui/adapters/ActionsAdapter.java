/*
 * Shows a list of Action items in a RecyclerView, one row per action with its text and a delete
 * button. Callers replace the list with setActions or append with addAction. A delete click
 * removes the row through removeAction and then reports the removed position to the listener
 * registered with setActionRemovedListener. getActions returns the adapter's own list, so changes
 * made through it send no change notification.
 */
package au.com.welmetix.stemsone.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.Action;
import au.com.welmetix.stemsone.ui.activities.UserBaseActivity;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ViewHolder> {

    /**
     * The listener may stay unset; the delete handler checks it for null before calling it.
     */
    public void setActionRemovedListener(OnActionRemovedListener actionRemovedListener) {
        this.actionRemovedListener = actionRemovedListener;
    }

    public interface OnActionRemovedListener {
        /**
         * The position is the one the row had before removal. By the time this is called the item
         * is already gone, so the position now points at the following item, or equals the size if
         * the last row was removed.
         */
        void onActionRemoved(int position);
    }

    private List<Action> actions = new ArrayList<>();
    private UserBaseActivity activity;
    private OnActionRemovedListener actionRemovedListener;

    /**
     * Copies the elements into the adapter-owned list, so later changes to the caller's list don't
     * appear; a null argument makes addAll throw.
     */
    public void setActions(List<Action> actions) {
        this.actions.clear();
        this.actions.addAll(actions);
        notifyDataSetChanged();
    }

    public List<Action> getActions() {
        return actions;
    }

    public void addAction(Action action) {
        actions.add(action);
        notifyDataSetChanged();
        Utils.Log("ActionsAdapter.addAction: action.getAction() = %s", action.getAction());
    }

    public void removeAction(int position) {
        // Only the upper bound is checked, so a position at or past the end is ignored while a
        // negative one reaches remove.
        if (position >= actions.size()) {
            return;
        }
        actions.remove(position);
        // A full refresh, so every row is rebound and no single-item removal animation plays.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the layout's root to be a RelativeLayout; anything else throws
        // ClassCastException.
        RelativeLayout itemLayoutView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_actions, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Action action = actions.get(position);
        holder.titleTextView.setText(action.getAction());
        Utils.Log("ActionsAdapter.onBindViewHolder: action.getAction() = %s", action.getAction());
        Utils.Log("ActionsAdapter.onBindViewHolder: position = %d", position);
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageButton deleteButton;

        private ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects earlier removals;
                    // NO_POSITION, reported while a layout change is pending, is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Removal comes before the listener call, so the listener already sees the
                    // shortened list.
                    removeAction(position);
                    if (actionRemovedListener != null) {
                        actionRemovedListener.onActionRemoved(position);
                    }
                    Utils.Log("ActionsAdapter.delete.clicked: position = %d", position);
                }
            });
        }

    }
}
