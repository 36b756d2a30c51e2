/*
 * Converts a risk matrix DTO into domain column groups, row groups and a flat list of scored
 * cells, then turns a score id into display text by filling placeholder tokens in the matrix's
 * risk score formula. The constructor builds both structures once. parseRiskScore(int) hands them
 * to the two-argument overload through an anonymous RiskMatrixDatum, and any other datum can be
 * passed in directly. parseRiskScore gathers the row and columns of every cell sharing the score
 * id, and parseFormula runs seven substitution passes in a fixed order before turning HTML breaks
 * into newlines. Indexed tokens pick groups by list order, so the first column group answers index
 * 1 tokens, the second index 2, and so on.
 */
package au.com.welmetix.stemsone.business;

import android.util.SparseIntArray;

import au.com.welmetix.stemsone.data.remote.dtos.ColumnGroupsDto;
import au.com.welmetix.stemsone.data.remote.dtos.ColumnsDto;
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto;
import au.com.welmetix.stemsone.data.remote.dtos.RowGroupsDto;
import au.com.welmetix.stemsone.data.remote.dtos.RowsDto;
import au.com.welmetix.stemsone.data.remote.dtos.ScoresDto;
import au.com.welmetix.stemsone.domain.riskmatrix.Column;
import au.com.welmetix.stemsone.domain.riskmatrix.ColumnGroup;
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskMatrix;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskMatrixDatum;
import au.com.welmetix.stemsone.domain.riskmatrix.RiskScore;
import au.com.welmetix.stemsone.domain.riskmatrix.Row;
import au.com.welmetix.stemsone.domain.riskmatrix.RowGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fields are assigned only in the constructor, and every later method only reads them or a
 * datum passed in.
 */
public class RiskMatrixBusiness
{
    /**
     * Domain copy of the matrix. Column and row groups keep the DTO's list order rather than being
     * sorted by their position values, which matters because formula tokens choose groups by list
     * index.
     */
    private RiskMatrix riskMatrix;

    /**
     * One entry per scored cell, in DTO order. Several entries may share a score id, and
     * parseRiskScore treats each such entry as one more column of that score.
     */
    private List<RiskScore> riskScores;

    public RiskMatrixBusiness(RiskMatrixDto riskMatrixDto)
    {
        riskMatrix = new RiskMatrix();
        riskScores = new ArrayList<>();

        // Parse the risk scores to our domain object for easy lookup
        for(int i = 0; i < riskMatrixDto.getScores().size(); i++)
        {
            ScoresDto scoreDto = riskMatrixDto.getScores().get(i);

            // Fields map one to one, except that cellValue becomes value and riskScoreId becomes
            // scoreId, the names every lookup below reads.
            RiskScore score = new RiskScore();

            score.setCellId(scoreDto.getCellId());
            score.setCellText(scoreDto.getCellText());
            score.setColumnId(scoreDto.getColumnId());
            score.setRowId(scoreDto.getRowId());
            score.setValue(scoreDto.getCellValue());
            score.setScoreId(scoreDto.getRiskScoreId());

            riskScores.add(score);
        }

        // Convert main matrix object
        riskMatrix.setId(riskMatrixDto.getId());
        riskMatrix.setName(riskMatrixDto.getName());
        riskMatrix.setDescription(riskMatrixDto.getDescription());
        // The risk score formula is the template parseFormula fills in. The gauge formula is
        // copied but not read anywhere in this class.
        riskMatrix.setRiskScoreFormula(riskMatrixDto.getRiskScoreFormula());
        riskMatrix.setGaugeFormula(riskMatrixDto.getGaugeFormula());

        // Convert column groups
        for(int i = 0; i < riskMatrixDto.getColumnGroups().size(); i++)
        {
            ColumnGroupsDto colGroupDto = riskMatrixDto.getColumnGroups().get(i);
            
            ColumnGroup columnGroup = new ColumnGroup();

            columnGroup.setId(colGroupDto.getId());
            columnGroup.setTitle(colGroupDto.getTitle());
            columnGroup.setDescription(colGroupDto.getDescription());
            columnGroup.setNumberOfColumns(colGroupDto.getNumberOfColumns());
            columnGroup.setPosition(colGroupDto.getPosition());
            columnGroup.setValue(colGroupDto.getValue());

            // Get the columns that correspond to this column group
            for(int j = 0; j < riskMatrixDto.getColumns().size(); j++)
            {
                ColumnsDto colDto = riskMatrixDto.getColumns().get(j);

                // The whole column list is scanned for every group, so a column joins each group
                // whose id equals its group id and is dropped if none matches. Inside a group,
                // columns keep DTO order.
                if(columnGroup.getId() == colDto.getGroupId())
                {
                    Column column = new Column();
                    
                    column.setId(colDto.getId());
                    column.setTitle(colDto.getTitle());
                    column.setDescription(colDto.getDescription());
                    column.setGroupId(colDto.getGroupId());
                    column.setPosition(colDto.getPosition());
                    column.setValue(colDto.getValue());

                    columnGroup.getColumns().add(column);
                }
            }

            // Groups are appended in DTO order, and position is copied but not used for ordering,
            // so index 0 is simply the first group received.
            riskMatrix.getColumnGroups().add(columnGroup);
        }

        // Convert row groups
        for(int i = 0; i < riskMatrixDto.getRowGroups().size(); i++)
        {
            RowGroupsDto rowGroupDto = riskMatrixDto.getRowGroups().get(i);

            RowGroup rowGroup = new RowGroup();

            rowGroup.setId(rowGroupDto.getId());
            rowGroup.setTitle(rowGroupDto.getTitle());
            rowGroup.setDescription(rowGroupDto.getDescription());
            rowGroup.setNumberOfRows(rowGroupDto.getNumberOfRows());
            rowGroup.setPosition(rowGroupDto.getPosition());
            rowGroup.setValue(rowGroupDto.getValue());

            // Get the rows that correspond to this row group
            for(int j = 0; j < riskMatrixDto.getRows().size(); j++)
            {
                RowsDto rowDto = riskMatrixDto.getRows().get(j);

                // Same matching rule as for columns: a row lands in every row group with its group
                // id and in none if no id matches.
                if(rowGroup.getId() == rowDto.getGroupId())
                {
                    Row row = new Row();

                    row.setId(rowDto.getId());
                    row.setTitle(rowDto.getTitle());
                    row.setDescription(rowDto.getDescription());
                    row.setRowGroupId(rowDto.getGroupId());
                    row.setPosition(rowDto.getPosition());
                    row.setValue(rowDto.getValue());

                    rowGroup.getRows().add(row);
                }
            }

            riskMatrix.getRowGroups().add(rowGroup);
        }
    }

    /**
     * Returns the object built in the constructor itself, so changes made through it are seen by
     * later parseRiskScore(int) calls.
     */
    public RiskMatrix getRiskMatrix()
    {
        return riskMatrix;
    }

    /**
     * Returns the live list that parseRiskScore(int) and getRiskScoreId read, not a separate list.
     */
    public List<RiskScore> getRiskScores()
    {
        return riskScores;
    }

    /**
     * Finds the title of the row holding a cell with the given score id, searching only the first
     * row group. Example: a cell (score 7, row 3) and a row 3 titled Likely in group 0 give
     * Likely. A null datum, no row groups, no scores or no match all give null.
     */
    public String getRowTextByScore(RiskMatrixDatum data, int riskScoreId)
    {
        if(data  != null && data.getMatrix() != null && (data.getMatrix().getRowGroups() != null && data.getMatrix().getRowGroups().size() > 0))
        {
            // Get the rows from our matrix
            List<Row> rows = data.getMatrix().getRowGroups().get(0).getRows();
            List<RiskScore> riskScores = data.getRiskScores();

            if(riskScores != null && riskScores.size() > 0 && rows != null)
            {
                // Get the corresponding row with the risk score id
                for(RiskScore rs : riskScores)
                {
                    // A score id can repeat across cells. If this cell's row is not in group 0,
                    // the loop goes on to the next cell with the same id.
                    if(rs.getScoreId() == riskScoreId)
                    {
                        for(Row row : rows)
                        {
                            if(row.getId() == rs.getRowId())
                            {
                                return row.getTitle();
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Column counterpart of getRowTextByScore, but it searches every column group in list order
     * instead of only the first. It returns the title of the first column matching the column id
     * of the earliest qualifying cell, or null in the same empty or missing cases.
     */
    public String getColTextByScore(RiskMatrixDatum data, int riskScoreId)
    {
        if(data != null && data.getMatrix() != null && (data.getMatrix().getColumnGroups() != null && data.getMatrix().getColumnGroups().size() > 0))
        {
            List<RiskScore> riskScores = data.getRiskScores();

            if(riskScores != null && riskScores.size() > 0)
            {
                // Get the corresponding col with the risk score id
                for(RiskScore rs : riskScores)
                {
                    if(rs.getScoreId() == riskScoreId)
                    {
                        // Groups are searched in list order, so if two groups hold the same column
                        // id, the earlier group's title is returned.
                        for(ColumnGroup cg : data.getMatrix().getColumnGroups())
                        {
                            for(Column col : cg.getColumns())
                            {
                                if(rs.getColumnId() == col.getId())
                                {
                                    return col.getTitle();
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Overload for this object's own data. The anonymous datum reads the fields on each call
     * rather than capturing them at creation, so it sees the same objects the two getters return.
     */
    public ParsedRiskScore parseRiskScore(int riskScoreId)
    {
        // Works on the riskMatrix and riskScores held by this object.
        return parseRiskScore(riskScoreId, new RiskMatrixDatum()
        {
            @Override
            public RiskMatrix getMatrix()
            {
                return riskMatrix;
            }

            @Override
            public List<RiskScore> getRiskScores()
            {
                return riskScores;
            }
        });
    }

    /**
     * Collects the row and every column of the cells carrying riskScoreId and passes them to
     * parseFormula. It returns null for a null datum or when no cell carries the id.
     */
    public ParsedRiskScore parseRiskScore(int riskScoreId, RiskMatrixDatum riskData)
    {
        if(riskData == null)
            return null;

        List<Integer> columnIds = new ArrayList<>();
        int rowId = -1;

        // Get the row ID and column ID's for this risk score
        for(RiskScore rs : riskData.getRiskScores())
        {
            if(rs.getScoreId() == riskScoreId)
            {
                // Each match overwrites rowId, so if matching cells sit in different rows the last
                // one's row is used, while every match adds its column in list order. Example:
                // cells (score 7, row 3, column 10) and (score 7, row 3, column 20) give rowId 3
                // and columns {10, 20}.
                rowId = rs.getRowId();
                columnIds.add(rs.getColumnId());
            }
        }

        // -1 means no cell was found, so a row whose real id is -1 would be treated the same way.
        if(rowId == -1 || columnIds.size() < 1)
            return null;

        // parseFormula takes int varargs, so the boxed list is copied into a primitive array. The
        // order kept here decides which column answers the index 1, 2, 3 and 4 tokens.
        int[] cols = new int[columnIds.size()];

        for(int i = 0; i < columnIds.size(); i++)
            cols[i] = columnIds.get(i);

        return parseFormula(riskData, rowId, cols);
    }

    /**
     * Fills the matrix's risk score formula for one row and up to four columns, then pairs the
     * text with the id from getRiskScoreId, which is -1 when no single score fits. A null datum or
     * matrix gives null. The formula itself must be non-null because every pass calls contains on
     * it.
     */
    public ParsedRiskScore parseFormula(RiskMatrixDatum riskData, int rowId, int... columnId)
    {
        if(riskData == null || riskData.getMatrix() == null)
            return null;

        // The nested calls run innermost first: cell values, cell texts, column texts, column
        // values, row text, row value, then column group values. Each pass scans the previous
        // pass's output, so inserted text that contains a later token is replaced as well. Tokens
        // with no matching data stay in the text unchanged.
        String text = parseColGroupValue(riskData, parseRowValue(riskData, rowId, parseRowText(riskData, rowId, parseColValue(riskData, parseColText(riskData, parseCellText(riskData, rowId, parseCellValue(riskData, rowId, riskData.getMatrix().getRiskScoreFormula(), columnId), columnId), columnId), columnId))));

        // Replace html line breaks with new lines
        if(text.contains("<br/>") || text.contains("<br />") || text.contains("<br>"))
        {
            // Three spellings of the HTML break become char 10, a newline. The contains test only
            // skips the work, because replace leaves the text unchanged when the target is absent.
            text = text.replace("<br/>", Character.toString((char)10)).replace("<br />", Character.toString((char)10)).replace("<br>", Character.toString((char)10));
        }

        // Build a parsed risk score for display
        return new ParsedRiskScore(getRiskScoreId(riskData, rowId, columnId), text);
    }

    /**
     * Picks the score id shared by the row and the given columns. With one column it returns the
     * first cell in that row and column. With two or three it returns the first id seen that many
     * times among cells of the row at any of the columns. Four or more columns, no scores or no
     * columns give -1.
     */
    private int getRiskScoreId(RiskMatrixDatum riskData, int rowId, int... columnId)
    {
        List<RiskScore> riskScores = riskData.getRiskScores();
        List<RiskScore> possibleRiskScores = new ArrayList<>();

        if(riskScores != null && riskScores.size() > 0 && columnId != null && columnId.length > 0)
        {
            int colCount = columnId.length;

            // Get all the risk scores that could be relevant that have the correct row Id
            for(RiskScore score : riskScores)
            {
                // colCount is tested inside each branch, so a one-column call whose column does
                // not match passes the other branches without effect.
                if(score.getRowId() == rowId && score.getColumnId() == columnId[0] && colCount == 1)
                {
                    return score.getScoreId();
                }

                else if(score.getRowId() == rowId && colCount == 2)
                {
                    if(score.getColumnId() == columnId[0])
                    {
                        possibleRiskScores.add(score);
                    }

                    else if(score.getColumnId() == columnId[1])
                    {
                        possibleRiskScores.add(score);
                    }
                }

                else if(score.getRowId() == rowId && colCount == 3)
                {
                    if(score.getColumnId() == columnId[0])
                    {
                        possibleRiskScores.add(score);
                    }

                    else if(score.getColumnId() == columnId[1])
                    {
                        possibleRiskScores.add(score);
                    }

                    else if(score.getColumnId() == columnId[2])
                    {
                        possibleRiskScores.add(score);
                    }
                }
            }

            if(possibleRiskScores.size() > 0)
            {
                // For each col that fits into an ID, increment its appearance by one
                SparseIntArray countArr = new SparseIntArray();

                for(RiskScore score : possibleRiskScores)
                {
                    if(colCount == 2 && (score.getColumnId() == columnId[0] || score.getColumnId() == columnId[1]))
                    {
                        if(countArr.indexOfKey(score.getScoreId()) < 0)
                        {
                            countArr.append(score.getScoreId(), 1);
                        }

                        else
                        {
                            // For two columns a second sighting is enough, so the count is never
                            // raised past 1 before returning.
                            return score.getScoreId();
                        }
                    }

                    else if(colCount == 3 && (score.getColumnId() == columnId[0] || score.getColumnId() == columnId[1] || score.getColumnId() == columnId[2]))
                    {
                        if(countArr.indexOfKey(score.getScoreId()) < 0)
                        {
                            countArr.append(score.getScoreId(), 1);
                        }

                        else
                        {
                            // For three columns the count goes from 1 to 2 here and the third
                            // sighting returns. Two cells with the same id in the same column also
                            // count as sightings.
                            if(countArr.get(score.getScoreId(), 0) == 1)
                            {
                                countArr.put(score.getScoreId(), 2);
                            }

                            else if(countArr.get(score.getScoreId(), 0) == 2)
                            {
                                return score.getScoreId();
                            }
                        }
                    }
                }
            }
        }

        // This -1 is passed to ParsedRiskScore unchanged, so callers see it as the score id when
        // nothing fits.
        return -1;
    }

    private String parseCellText(RiskMatrixDatum riskData, int rowId, String formula, int... columnId)
    {
        // Each of the four token pairs takes the text of the first cell in row rowId at the
        // matching column position, so index 2 uses columnId[1]. A pair stays in place when too
        // few column ids were given, there are no scores, or no cell matches. Cell text must be
        // non-null because String.replace rejects a null replacement.
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 0 && riskScores != null && riskScores.size() > 0)
            {
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[0])
                    {
                        // Both spellings are filled from the same cell, and break keeps the first
                        // matching cell if several share this row and column.
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT, score.getCellText());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT_ALT, score.getCellText());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT2) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT2_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            // length > 1 keeps columnId[1] in range, so a one-column call that meets a cellText(2)
            // token leaves the token in place instead of failing.
            if(columnId != null && columnId.length > 1 && riskScores != null && riskScores.size() > 0)
            {
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[1])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT2, score.getCellText());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT2_ALT, score.getCellText());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT3) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT3_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 2 && riskScores != null && riskScores.size() > 0)
            {
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[2])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT3, score.getCellText());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT3_ALT, score.getCellText());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT4) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT4_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 3 && riskScores != null && riskScores.size() > 0)
            {
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[3])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT4, score.getCellText());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_TEXT4_ALT, score.getCellText());
                        break;
                    }
                }
            }
        }

        return formula;
    }

    /**
     * Parses the specified formula and replaces all cellValue() parameters with their corresponding values
     * @param riskData The risk matrix data holding the risk scores
     * @param rowId The row id that the cell value is in
     * @param formula The formula to parse
     * @param columnId The column id that the cell value is in (if there are multiple this will be multiple)
     * @return The formula
     */
    private String parseCellValue(RiskMatrixDatum riskData, int rowId, String formula, int... columnId)
    {
        // Same lookup as parseCellText, but it inserts each cell's value, which must be non-null
        // for replace. Example: with row 3 and columns {10, 20}, cellValue(2) and cellValue(2,1)
        // both become the value of the cell at row 3, column 20.
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 0 && riskScores != null && riskScores.size() > 0)
            {
                // Get the corresponding risk score
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[0])
                    {
                        // Replace it in the formula
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE, score.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE_ALT, score.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE2) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE2_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            // Only the column id at the token's own index is used, so a second-index token never
            // falls back to the first column when the second id is absent.
            if(columnId != null && columnId.length > 1 && riskScores != null && riskScores.size() > 0)
            {
                // Get the corresponding risk score
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[1])
                    {
                        // Replace it in the formula
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE2, score.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE2_ALT, score.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE3) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE3_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 2 && riskScores != null && riskScores.size() > 0)
            {
                // Get the corresponding risk score
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[2])
                    {
                        // Replace it in the formula
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE3, score.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE3_ALT, score.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE4) || formula.contains(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE4_ALT))
        {
            List<RiskScore> riskScores = riskData.getRiskScores();

            if(columnId != null && columnId.length > 3 && riskScores != null && riskScores.size() > 0)
            {
                // Get the corresponding risk score
                for(int i = 0; i < riskScores.size(); i++)
                {
                    RiskScore score = riskScores.get(i);

                    if(score.getRowId() == rowId && score.getColumnId() == columnId[3])
                    {
                        // Replace it in the formula
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE4, score.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.CELL_VALUE4_ALT, score.getValue());
                        break;
                    }
                }
            }
        }

        return formula;
    }

    /**
     * Replaces columnValue tokens with a column's value, looking for index k only inside column
     * group k-1 by list order. Example: with columns {10, 20} and column 20 in the second group,
     * columnValue(2) becomes its value. If column 20 lives in another group, the token stays.
     */
    private String parseColValue(RiskMatrixDatum riskData, String formula, int... columnId)
    {
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            // The size tests here, and the > 1, > 2 and > 3 tests below, keep each get(index)
            // inside the group list.
            if(columnId != null && columnId.length > 0 && colGroups != null && colGroups.size() > 0)
            {
                // Get the column from the group
                for(Column col : colGroups.get(0).getColumns())
                {
                    if(col.getId() == columnId[0])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE, col.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE_ALT, col.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE2) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE2_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 1 && colGroups != null && colGroups.size() > 1)
            {
                // Get the column from the group
                for(Column col : colGroups.get(1).getColumns())
                {
                    if(col.getId() == columnId[1])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE2, col.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE2_ALT, col.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE3) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE3_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 2 && colGroups != null && colGroups.size() > 2)
            {
                // Get the column from the group
                for(Column col : colGroups.get(2).getColumns())
                {
                    if(col.getId() == columnId[2])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE3, col.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE3_ALT, col.getValue());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE4) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE4_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 3 && colGroups != null && colGroups.size() > 3)
            {
                // Get the column from the group
                for(Column col : colGroups.get(3).getColumns())
                {
                    if(col.getId() == columnId[3])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE4, col.getValue());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_VALUE4_ALT, col.getValue());
                        break;
                    }
                }
            }
        }

        return formula;
    }

    /**
     * Same group-by-index rule as parseColValue, but it inserts column titles, which must be
     * non-null for replace.
     */
    private String parseColText(RiskMatrixDatum riskData, String formula, int... columnId)
    {
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 0 && colGroups != null && colGroups.size() > 0)
            {
                // Get the column from the group
                for(Column col : colGroups.get(0).getColumns())
                {
                    if(col.getId() == columnId[0])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT, col.getTitle());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT_ALT, col.getTitle());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT2) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT2_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 1 && colGroups != null && colGroups.size() > 1)
            {
                // Get the column from the group
                for(Column col : colGroups.get(1).getColumns())
                {
                    if(col.getId() == columnId[1])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT2, col.getTitle());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT2_ALT, col.getTitle());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT3) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT3_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 2 && colGroups != null && colGroups.size() > 2)
            {
                // Get the column from the group
                for(Column col : colGroups.get(2).getColumns())
                {
                    if(col.getId() == columnId[2])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT3, col.getTitle());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT3_ALT, col.getTitle());
                        break;
                    }
                }
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT4) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT4_ALT))
        {
            List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

            if(columnId != null && columnId.length > 3 && colGroups != null && colGroups.size() > 3)
            {
                // Get the column from the group
                for(Column col : colGroups.get(3).getColumns())
                {
                    if(col.getId() == columnId[3])
                    {
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT4, col.getTitle());
                        formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_TEXT4_ALT, col.getTitle());
                        break;
                    }
                }
            }
        }

        return formula;
    }

    /**
     * Replaces only the bare rowValue() token with the value of row rowId from the first row
     * group. There is no indexed or alternate form. The method expects at least one row group,
     * since it reads group 0 directly.
     */
    private String parseRowValue(RiskMatrixDatum riskData, int rowId, String formula)
    {
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.ROW_VALUE))
        {
            // Get the row from the group
            for(Row row : riskData.getMatrix().getRowGroups().get(0).getRows())
            {
                if(row.getId() == rowId)
                {
                    formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.ROW_VALUE, row.getValue());
                    break;
                }
            }
        }

        return formula;
    }

    /**
     * Title counterpart of parseRowValue with the same first-group rule. The rowText() token stays
     * if the row is not in that group.
     */
    private String parseRowText(RiskMatrixDatum riskData, int rowId, String formula)
    {
        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.ROW_TEXT))
        {
            // Get the row from the group
            for(Row row : riskData.getMatrix().getRowGroups().get(0).getRows())
            {
                if(row.getId() == rowId)
                {
                    formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.ROW_TEXT, row.getTitle());
                    break;
                }
            }
        }

        return formula;
    }

    /**
     * Replaces columnGroupValue tokens with group values by list position. It uses no row or
     * column ids, so the inserted text is the same whatever score is parsed. Only index 1 has a
     * second spelling.
     */
    private String parseColGroupValue(RiskMatrixDatum riskData, String formula)
    {
        // Fetched once up front and null-checked again for each token.
        List<ColumnGroup> colGroups = riskData.getMatrix().getColumnGroups();

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE) || formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE_ALT))
        {
            if(colGroups != null && colGroups.size() > 0)
            {
                formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE, colGroups.get(0).getValue());
                formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE_ALT, colGroups.get(0).getValue());
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE2))
        {
            if(colGroups != null && colGroups.size() > 1)
            {
                formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE2, colGroups.get(1).getValue());
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE3))
        {
            if(colGroups != null && colGroups.size() > 2)
            {
                formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE3, colGroups.get(2).getValue());
            }
        }

        if(formula.contains(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE4))
        {
            if(colGroups != null && colGroups.size() > 3)
            {
                formula = formula.replace(RiskMatrixBusiness.FormulaFunctions.COLUMN_GROUP_VALUE4, colGroups.get(3).getValue());
            }
        }

        return formula;
    }

    /**
     * Placeholder tokens recognised in formulas. Matching is literal and case-sensitive, so a
     * variant with spaces inside the parentheses is not recognised. For indices 2 to 4 the (k) and
     * (k,1) forms do not overlap, since cellValue(2) is not a substring of cellValue(2,1).
     */
    public static class FormulaFunctions
    {
        /**
         * Index 1 accepts both the empty and the (1) argument forms. Each higher index accepts (k)
         * and (k,1).
         */
        public static String CELL_VALUE = "cellValue()";
        public static String CELL_VALUE_ALT = "cellValue(1)";
        public static String CELL_VALUE2 = "cellValue(2)";
        public static String CELL_VALUE2_ALT = "cellValue(2,1)";
        public static String CELL_VALUE3 = "cellValue(3)";
        public static String CELL_VALUE3_ALT = "cellValue(3,1)";
        public static String CELL_VALUE4 = "cellValue(4)";
        public static String CELL_VALUE4_ALT = "cellValue(4,1)";

        public static String CELL_TEXT = "cellText()";
        public static String CELL_TEXT_ALT = "cellText(1)";
        public static String CELL_TEXT2 = "cellText(2)";
        public static String CELL_TEXT2_ALT = "cellText(2,1)";
        public static String CELL_TEXT3 = "cellText(3)";
        public static String CELL_TEXT3_ALT = "cellText(3,1)";
        public static String CELL_TEXT4 = "cellText(4)";
        public static String CELL_TEXT4_ALT = "cellText(4,1)";

        public static String COLUMN_VALUE = "columnValue()";
        public static String COLUMN_VALUE_ALT = "columnValue(1)";
        public static String COLUMN_VALUE2 = "columnValue(2)";
        public static String COLUMN_VALUE2_ALT = "columnValue(2,1)";
        public static String COLUMN_VALUE3 = "columnValue(3)";
        public static String COLUMN_VALUE3_ALT = "columnValue(3,1)";
        public static String COLUMN_VALUE4 = "columnValue(4)";
        public static String COLUMN_VALUE4_ALT = "columnValue(4,1)";

        public static String COLUMN_TEXT = "columnText()";
        public static String COLUMN_TEXT_ALT = "columnText(1)";
        public static String COLUMN_TEXT2 = "columnText(2)";
        public static String COLUMN_TEXT2_ALT = "columnText(2,1)";
        public static String COLUMN_TEXT3 = "columnText(3)";
        public static String COLUMN_TEXT3_ALT = "columnText(3,1)";
        public static String COLUMN_TEXT4 = "columnText(4)";
        public static String COLUMN_TEXT4_ALT = "columnText(4,1)";

        /**
         * Only index 1 has an alternate spelling among the group tokens.
         */
        public static String COLUMN_GROUP_VALUE = "columnGroupValue()";
        public static String COLUMN_GROUP_VALUE_ALT = "columnGroupValue(1)";
        public static String COLUMN_GROUP_VALUE2 = "columnGroupValue(2)";
        public static String COLUMN_GROUP_VALUE3 = "columnGroupValue(3)";
        public static String COLUMN_GROUP_VALUE4 = "columnGroupValue(4)";

        /**
         * Row tokens have one form each and always refer to the row of the score being parsed.
         */
        public static String ROW_VALUE = "rowValue()";
        public static String ROW_TEXT = "rowText()";
    }
}
