// Stand-in for Android-Multi-Select-Dialog (package com.abdeveloper.library), a library no registry here
// serves: the builder members the screens call, shown as a plain multi-choice AlertDialog. Done
// hands the checked ids and names (in list order) and the names joined by ", " to the callback.
package com.abdeveloper.library;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends AppCompatDialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title;
    /**
     * Stored but never read in this stub, so the title keeps the dialog's default size, while the
     * library applies it to its title text.
     */
    private float titleSize;
    private String positiveText = "Done";
    private String negativeText = "Cancel";
    /**
     * Both limits are stored but never read here, so Done passes on any number of checked items,
     * including none; the library checks the count against them before it calls back.
     */
    private int minSelectionLimit = 1;
    private int maxSelectionLimit = 0;
    private ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private ArrayList<MultiSelectModel> list = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> preSelectedIds) {
        this.preSelectedIds = preSelectedIds != null ? preSelectedIds : new ArrayList<Integer>();
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        this.list = list;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener callback) {
        this.submitCallbackListener = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence[] names = new CharSequence[list.size()];
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            checked[i] = preSelectedIds.contains(list.get(i).getId());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> selectedNames = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (checked[i]) {
                            ids.add(list.get(i).getId());
                            selectedNames.add(list.get(i).getName());
                        }
                    }
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onSelected(ids, selectedNames, TextUtils.join(", ", selectedNames));
                    }
                })
                .setNegativeButton(negativeText, (dialog, which) -> {
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onCancel();
                    }
                })
                .create();
    }
}
