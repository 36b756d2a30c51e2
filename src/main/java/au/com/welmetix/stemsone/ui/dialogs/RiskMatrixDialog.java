/*
 * Shows a dialog where the user picks one row and one column from each of up to three column
 * groups of a risk matrix by dragging seek bars, and returns the matching parsed risk score. A
 * fresh dialog loads the matrix and its scores synchronously from the static business object
 * inside onCreateDialog. A recreated dialog reads them back from the saved state written by
 * onSaveInstanceState. loadData sets up bars and titles for the group count and then calls
 * initialize, which moves the bars to the incoming score; each bar change resolves a row or column
 * id, and once every needed id is set, business.parseFormula replaces the current score, which OK
 * hands to the listener.
 */
package au.com.welmetix.stemsone.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.RiskMatrixBusiness;
import au.com.welmetix.stemsone.domain.riskmatrix.Column;
import au.com.welmetix.stemsone.domain.riskmatrix.ColumnGroup;
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskMatrix;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskMatrixDatum;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskScore;
import au.com.welmetix.stemsone.domain.riskmatrix.Row;
import au.com.welmetix.stemsone.domain.riskmatrix.RowGroup;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.List;

public class RiskMatrixDialog extends AppCompatDialogFragment {

    private TextView rowHeaderTextView;
    private TextView riskScoreTextView;
    private TextView colGroup1TextView;
    private TextView colGroup2TextView;
    private TextView colGroup3TextView;

    private TextView rowTitleTextView;
    private TextView colTitle1TextView;
    private TextView colTitle2TextView;
    private TextView colTitle3TextView;

    private SeekBar rowSeekBar;
    private SeekBar colGroup1SeekBar;
    private SeekBar colGroup2SeekBar;
    private SeekBar colGroup3SeekBar;

    private LinearLayout colGroup2Layout;
    private LinearLayout colGroup3Layout;

    private Button positiveButton;
    private Button negativeButton;

    /**
     * Ids of the chosen row and of the chosen column in groups one to three. -1 means nothing is
     * chosen yet, and no score is computed while any id the current group count needs is still -1.
     */
    private int selectedRowId = -1;
    private int selectedColId1 = -1;
    private int selectedColId2 = -1;
    private int selectedColId3 = -1;
    /**
     * Score id from the arguments. When it is not -1 and no score was passed, loadData asks
     * business to parse the score for this id.
     */
    private int scoreId = -1;

    /**
     * Matrix and risk scores currently shown. They are written to the saved state, so a recreated
     * dialog gets them back without calling getRiskMatrix or getRiskScores.
     */
    private RiskMatrixDatum data;
    /**
     * Score edited by the dialog. It starts as the argument, is replaced by each parseFormula
     * result, and is what OK passes to the listener, possibly null.
     */
    private ParsedRiskScore score;

    /**
     * Held only in this field, not in the arguments or saved state. After the framework recreates
     * the dialog it stays null unless setListener is called again, and OK then just dismisses.
     */
    private OnItemSelectedListener listener;

    /**
     * Bundle keys. The score and score id keys serve both the arguments and the saved state, so
     * restored values overwrite the argument values read earlier in onCreateDialog.
     */
    private static String RISK_MATRIX_DATA_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.data";
    private static String SELECTED_ROW_ID_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.selectedRowId";
    private static String SELECTED_COL_ID1_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.selectedColId1";
    private static String SELECTED_COL_ID2_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.selectedColId2";
    private static String SELECTED_COL_ID3_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.selectedColId3";
    private static String SCORE_ID_SCORE_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.scoreId";
    private static String SELECTED_SCORE_ARG_KEY = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.score";



    public static String FRAGMENT_TAG = "au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog.fragmentTag";


    /**
     * Static, so the last newInstance call sets it for every instance. It is not kept in the saved
     * state, so a restore without it closes the dialog.
     */
    private static RiskMatrixBusiness business;

    /**
     * Creates a dialog with score id -1, so the shown score comes only from the score argument.
     * The listener and business parameters sit in the opposite order to the other overload.
     */
    public static RiskMatrixDialog newInstance(ParsedRiskScore score, OnItemSelectedListener listener, RiskMatrixBusiness business) {
        return RiskMatrixDialog.newInstance(-1, score,business, listener);
    }
    /**
     * Stores business statically, keeps the listener in the field, and puts score and score id
     * into the arguments that onCreateDialog reads.
     */
    public static RiskMatrixDialog newInstance(int scoreId, ParsedRiskScore score, RiskMatrixBusiness business, OnItemSelectedListener listener) {
        RiskMatrixDialog.business = business;
        RiskMatrixDialog df = new RiskMatrixDialog();
        df.setListener(listener);
        Bundle args = new Bundle();
        args.putParcelable(SELECTED_SCORE_ARG_KEY, score);
        args.putInt(SCORE_ID_SCORE_ARG_KEY, scoreId);
        df.setArguments(args);
        return df;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        // Arguments are read before the restore branch so a fresh dialog has score and scoreId
        // when loadData calls initialize. On restore, the saved values below replace them.
        Bundle args = getArguments();
        if (args != null) {
            score = args.getParcelable(SELECTED_SCORE_ARG_KEY);
            scoreId = args.getInt(SCORE_ID_SCORE_ARG_KEY, -1);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = inflater.inflate(R.layout.layout_risk_matrix, null);

        // Every view must be looked up before loadData or startTask runs, because both write
        // titles, maxima and listeners into these fields.
        riskScoreTextView = view.findViewById(R.id.riskScoreTextView);
        rowHeaderTextView = view.findViewById(R.id.rowHeaderTextView);
        colGroup1TextView = view.findViewById(R.id.colGroup1TextView);
        colGroup2TextView = view.findViewById(R.id.colGroup2TextView);
        colGroup3TextView = view.findViewById(R.id.colGroup3TextView);

        rowTitleTextView = view.findViewById(R.id.rowTitleTextView);
        colTitle1TextView = view.findViewById(R.id.colTitle1TextView);
        colTitle2TextView = view.findViewById(R.id.colTitle2TextView);
        colTitle3TextView = view.findViewById(R.id.colTitle3TextView);

        rowSeekBar = view.findViewById(R.id.rowSeekBar);
        colGroup1SeekBar = view.findViewById(R.id.colGroup1SeekBar);
        colGroup2SeekBar = view.findViewById(R.id.colGroup2SeekBar);
        colGroup3SeekBar = view.findViewById(R.id.colGroup3SeekBar);

        colGroup2Layout = view.findViewById(R.id.colGroup2Layout);
        colGroup3Layout = view.findViewById(R.id.colGroup3Layout);

        positiveButton = view.findViewById(R.id.positiveButton);
        negativeButton = view.findViewById(R.id.negativeButton);

        // On restore, the matrix comes from the bundle instead of business. Otherwise it is loaded
        // fresh from business. Recreated after the process was killed, the static business is
        // gone: the dialog closes, and its host shows a new one once it has the matrix again.
        if (savedInstanceState != null && business == null) {
            // Building continues after this call, so a Dialog is still created and returned.
            dismissAllowingStateLoss();
        } else if (savedInstanceState != null) {
            selectedRowId = savedInstanceState.getInt(SELECTED_ROW_ID_ARG_KEY, -1);
            selectedColId1 = savedInstanceState.getInt(SELECTED_COL_ID1_ARG_KEY, -1);
            selectedColId2 = savedInstanceState.getInt(SELECTED_COL_ID2_ARG_KEY, -1);
            selectedColId3 = savedInstanceState.getInt(SELECTED_COL_ID3_ARG_KEY, -1);
            scoreId = savedInstanceState.getInt(SCORE_ID_SCORE_ARG_KEY, -1);
            score = savedInstanceState.getParcelable(SELECTED_SCORE_ARG_KEY);

            data = savedInstanceState.getParcelable(RISK_MATRIX_DATA_ARG_KEY);
            // If no datum was saved, loadData returns at once and the bars stay unconfigured.
            loadData(data);
        } else {
            // Loads on the calling thread through business, before the dialog is returned.
            startTask();
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener, OK only dismisses. With one, the current score receives all
                // four bar positions, including bars hidden when there are fewer column groups,
                // and it is passed on even when null.
                if (listener != null) {
                    if (score != null) {
                        Utils.Log("RiskMatrixDialog.onOkClicked: scoreId = %d", score.getRiskScoreId());
                        score.setRowProgress(rowSeekBar.getProgress());
                        score.setColProgress1(colGroup1SeekBar.getProgress());
                        score.setColProgress2(colGroup2SeekBar.getProgress());
                        score.setColProgress3(colGroup3SeekBar.getProgress());
                    }

                    listener.onItemSelected(score);
                }
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores everything loadData and initialize need to rebuild the same view, under the keys
        // onCreateDialog reads back.
        outState.putParcelable(RISK_MATRIX_DATA_ARG_KEY, data);
        outState.putInt(SELECTED_COL_ID1_ARG_KEY, selectedColId1);
        outState.putInt(SELECTED_COL_ID2_ARG_KEY, selectedColId2);
        outState.putInt(SELECTED_COL_ID3_ARG_KEY, selectedColId3);
        outState.putInt(SELECTED_ROW_ID_ARG_KEY, selectedRowId);
        outState.putInt(SCORE_ID_SCORE_ARG_KEY, scoreId);
        outState.putParcelable(SELECTED_SCORE_ARG_KEY, score);
        super.onSaveInstanceState(outState);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up the bars for the matrix, attaches their listeners, resolves the score from scoreId
     * if needed and applies it through initialize. It returns early, leaving the views
     * unconfigured, when the datum or its matrix is null.
     */
    private void loadData(RiskMatrixDatum riskMatrixData) {
        if (riskMatrixData == null) return;

        this.data = riskMatrixData;

        RiskMatrix matrix = data.getMatrix();
        if (matrix == null) return;

        List<RowGroup> rowGroups = matrix.getRowGroups();
        List<ColumnGroup> colGroups = matrix.getColumnGroups();

        if (rowGroups != null && rowGroups.size() > 0) {
            // Only the first row group is used. Each row gets 100 steps of bar range, so 4 rows
            // give a max of 400.
            rowHeaderTextView.setText(String.format("%s:", rowGroups.get(0).getTitle()));
            rowSeekBar.setMax(rowGroups.get(0).getRows().size() * 100);

            rowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarRowProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        // Exactly three groups show all three bars. Two hide the third, and one hides the second
        // and third. Any other count, including zero or more than three, leaves visibility as it
        // is and attaches no column listener.
        if (colGroups != null && colGroups.size() == 3) {
            colGroup1TextView.setText(String.format("%s:", colGroups.get(0).getTitle()));
            colGroup2TextView.setText(String.format("%s:", colGroups.get(1).getTitle()));
            colGroup3TextView.setText(String.format("%s:", colGroups.get(2).getTitle()));

            colGroup1SeekBar.setMax(colGroups.get(0).getColumns().size() * 100);
            colGroup2SeekBar.setMax(colGroups.get(1).getColumns().size() * 100);
            colGroup3SeekBar.setMax(colGroups.get(2).getColumns().size() * 100);

            colGroup2Layout.setVisibility(View.VISIBLE);
            colGroup3Layout.setVisibility(View.VISIBLE);

            colGroup1SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            colGroup2SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            colGroup3SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 2);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else if (colGroups != null && colGroups.size() == 2) {
            // The third bar keeps whatever max and listener it had before; only its layout is
            // hidden.
            colGroup2TextView.setText(String.format("%s:", colGroups.get(1).getTitle()));
            colGroup1TextView.setText(String.format("%s:", colGroups.get(0).getTitle()));

            colGroup1SeekBar.setMax(colGroups.get(0).getColumns().size() * 100);
            colGroup2SeekBar.setMax(colGroups.get(1).getColumns().size() * 100);

            colGroup2Layout.setVisibility(View.VISIBLE);
            colGroup3Layout.setVisibility(View.GONE);

            colGroup1SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            colGroup2SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (colGroups != null && colGroups.size() == 1) {
            colGroup1TextView.setText(String.format("%s:", colGroups.get(0).getTitle()));

            colGroup1SeekBar.setMax(colGroups.get(0).getColumns().size() * 100);

            colGroup2Layout.setVisibility(View.GONE);
            colGroup3Layout.setVisibility(View.GONE);

            colGroup1SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    handleSeekBarColProgress(progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        // Only a score id without a score triggers parsing; an explicit score argument takes
        // precedence.
        if (score == null && scoreId != -1) {
            score = RiskMatrixDialog.business.parseRiskScore(scoreId, riskMatrixData);
        }

        initialize();
    }

    /**
     * Builds the datum straight from business. This needs the static business set, which
     * newInstance does for fresh dialogs.
     */
    private void startTask() {
        RiskMatrixDatum dummyObj = new RiskMatrixDatum();
        dummyObj.setMatrix(RiskMatrixDialog.business.getRiskMatrix());
        dummyObj.setRiskScores(RiskMatrixDialog.business.getRiskScores());
        loadData(dummyObj);
    }

    /**
     * Maps progress to the row whose position p satisfies (p-1)*100 < progress <= p*100, records
     * its id and title, then recomputes the score if every column id the group count needs is set.
     * Example: with 3 rows, progress 150 picks position 2, since 100 < 150 <= 200. Progress 0
     * matches only a row with position 0, so otherwise nothing changes.
     */
    private void handleSeekBarRowProgress(int progress) {
        int numColGroups = data.getMatrix().getColumnGroups().size();

        List<Row> rows = data.getMatrix().getRowGroups().get(0).getRows();
        if (rows == null) return;

        for (int i = 0; i < rows.size(); i++) {
            if ((rows.get(i).getPosition() * 100) >= progress &&
                    (rows.get(i).getPosition() - 1) * 100 < progress) {
                rowTitleTextView.setText(rows.get(i).getTitle());
                selectedRowId = rows.get(i).getId();

                // The parseFormula overload is chosen by group count. Counts other than one to
                // three never compute a score here.
                if (numColGroups == 1 && selectedColId1 != -1) {
                    score = business.parseFormula(data, rows.get(i).getId(), selectedColId1);

                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);
                } else if (numColGroups == 2 &&
                        selectedColId1 != -1 && selectedColId2 != -1) {
                    score = business.parseFormula(data, rows.get(i).getId(), selectedColId1, selectedColId2);

                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);

                } else if (numColGroups == 3 &&
                        selectedColId1 != -1 && selectedColId2 != -1 && selectedColId3 != -1) {
                    score = business.parseFormula(data, rows.get(i).getId(), selectedColId1, selectedColId2, selectedColId3);
                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);
                }
                // The first matching row wins and the loop stops, so rows with the same position
                // resolve to the earliest in the list.
                return;
            }
        }
    }

    /**
     * Uses the same position mapping as for rows, for the column group at groupIndex 0 to 2, and
     * stores the chosen id and title in that group's field and view. A score is computed only once
     * the row and every needed column id are set. For example, with two groups, moving group one
     * changes no score until a row and a group-two column have been chosen.
     */
    private void handleSeekBarColProgress(int progress, int groupIndex) {
        int numColGroups = data.getMatrix().getColumnGroups().size();

        List<Column> columns = data.getMatrix().getColumnGroups().get(groupIndex).getColumns();
        if (columns == null) return;

        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getPosition() * 100 >= progress &&
                    (columns.get(i).getPosition() - 1) * 100 < progress) {
                if (groupIndex == 0) {
                    selectedColId1 = columns.get(i).getId();
                    colTitle1TextView.setText(columns.get(i).getTitle());

                } else if (groupIndex == 1) {
                    selectedColId2 = columns.get(i).getId();
                    colTitle2TextView.setText(columns.get(i).getTitle());

                } else if (groupIndex == 2) {
                    selectedColId3 = columns.get(i).getId();
                    colTitle3TextView.setText(columns.get(i).getTitle());
                }

                if (selectedRowId != -1 && numColGroups == 1
                        && selectedColId1 != -1) {
                    score = business.parseFormula(data, selectedRowId, selectedColId1);
                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);
                } else if (selectedRowId != -1 && numColGroups == 2
                        && selectedColId1 != -1 && selectedColId2 != -1) {
                    score = business.parseFormula(data, selectedRowId, selectedColId1, selectedColId2);
                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);

                    if (score != null) {
                        Utils.Log("RiskMatrixDialog.handleSeekBarColProgress: scoreId = %d", score.getRiskScoreId());
                        Utils.Log("RiskMatrixDialog.handleSeekBarColProgress: scoreText = %s", this.score.getRiskScoreText());
                    }
                } else if (selectedRowId != -1 && numColGroups == 3
                        && selectedColId1 != -1 && selectedColId2 != -1
                        && selectedColId3 != -1) {
                    score = business.parseFormula(data, selectedRowId, selectedColId1, selectedColId2, selectedColId3);
                    riskScoreTextView.setText(score != null ? score.getRiskScoreText() : null);
                }
                // As with rows, the first column whose range contains the progress wins.
                return;
            }
        }

    }


    /**
     * Applies the incoming score to the view: texts first, then the stored bar progress, then bar
     * positions derived from the matching risk score entry. Does nothing when score is null.
     */
    private void initialize() {
        if (score != null) {
            riskScoreTextView.setText(score.getRiskScoreText());
            rowTitleTextView.setText(business.getRowTextByScore(data, score.getRiskScoreId()));
            colTitle1TextView.setText(business.getColTextByScore(data, score.getRiskScoreId()));

            // Each setProgress fires the listener attached in loadData. Once every needed id is
            // set, that listener can replace score with a new parseFormula result, so the loops
            // below read the score captured here.
            ParsedRiskScore restoredScore = score;
            // Stored progress values are applied first; the loops below may override them with
            // exact positions.
            rowSeekBar.setProgress(score.getRowProgress());
            colGroup1SeekBar.setProgress(score.getColProgress1());
            colGroup2SeekBar.setProgress(score.getColProgress2());
            colGroup3SeekBar.setProgress(score.getColProgress3());

            // set position of rowSeekBar from the row of the selected score
            if (data.getMatrix().getRowGroups() != null &&
                    data.getMatrix().getRowGroups().size() > 0 && data.getMatrix().getRowGroups().get(0).getRows() != null) {
                // Finds the risk score entry with the same id and sets the row bar to its row
                // position times 100, which the mapping resolves back to that row. For example,
                // position 3 gives 300, and 200 < 300 <= 300.
                for (RiskScore s : data.getRiskScores()) {
                    if (s.getScoreId() == restoredScore.getRiskScoreId()) {
                        for (Row r : data.getMatrix().getRowGroups().get(0).getRows()) {
                            if (r.getId() == s.getRowId()) {
                                rowSeekBar.setProgress(r.getPosition() * 100);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Column groups are matched to bars by group position 1 to 3, not by list order. In
            // each group, only a column whose id equals the entry's column id moves that group's
            // bar, again to position times 100.
            for (RiskScore s : data.getRiskScores()) {
                if (s.getScoreId() == restoredScore.getRiskScoreId()) {
                    for (ColumnGroup g : data.getMatrix().getColumnGroups()) {
                        if (g.getPosition() == 1)
                            for (Column c : g.getColumns()) {
                                if (c.getId() == s.getColumnId()) {
                                    colGroup1SeekBar.setProgress(c.getPosition() * 100);
                                    break;
                                }
                            }
                        else if (g.getPosition() == 2)
                            for (Column c : g.getColumns()) {
                                if (c.getId() == s.getColumnId()) {
                                    colGroup2SeekBar.setProgress(c.getPosition() * 100);
                                    break;
                                }
                            }
                        else if (g.getPosition() == 3)
                            for (Column c : g.getColumns()) {
                                if (c.getId() == s.getColumnId()) {
                                    colGroup3SeekBar.setProgress(c.getPosition() * 100);
                                    break;
                                }
                            }
                    }
                }
            }

        }
    }

    /**
     * Receives the chosen score when OK is pressed. The argument is null if no score was passed in
     * or parsed.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ParsedRiskScore score);
    }
}
