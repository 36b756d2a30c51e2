package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable risk matrix cell: a cell id, its value and text, and the score, column, row and
 * customer ids. With the no-arg constructor, ints start at 0 and strings at null.
 */
public class RiskScore implements Parcelable
{

    private int cellId;

    private String value;
    private String cellText;


    private int scoreId;
    private int columnId;
    private int rowId;
    private int customerId;


    /**
     * Creates a risk score
     */
    public RiskScore() { }

    /**
     * Gets the cell ID
     * @return
     */
    public int getCellId()
    {
        return cellId;
    }

    /**
     * Sets the cell ID
     * @param cellId
     */
    public void setCellId(int cellId)
    {
        this.cellId = cellId;
    }

    /**
     * Gets the value
     * @return
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value
     * @param value
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the cell text
     * @return
     */
    public String getCellText()
    {
        return cellText;
    }

    /**
     * Sets the cell text
     * @param cellText
     */
    public void setCellText(String cellText)
    {
        this.cellText = cellText;
    }

    /**
     * Gets the score ID
     * @return
     */
    public int getScoreId()
    {
        return scoreId;
    }

    /**
     * Sets the score ID
     * @param scoreId
     */
    public void setScoreId(int scoreId)
    {
        this.scoreId = scoreId;
    }

    /**
     * Gets the column ID
     * @return
     */
    public int getColumnId()
    {
        return columnId;
    }

    /**
     * Sets the column ID
     * @param columnId
     */
    public void setColumnId(int columnId)
    {
        this.columnId = columnId;
    }

    /**
     * Gets the row ID
     * @return
     */
    public int getRowId()
    {
        return rowId;
    }

    /**
     * Sets the row ID
     * @param rowId
     */
    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    /**
     * Gets the customer ID
     * @return
     */
    public int getCustomerId()
    {
        return customerId;
    }

    /**
     * Sets the customer ID
     * @param customerId
     */
    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }


    /**
     *
     * Parcelable methods
     *
     */

    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // The write order is cellId, value, cellText, columnId, rowId, scoreId, customerId. This
        // is not the field declaration order, and the Parcel constructor must follow this order,
        // not the fields.
        parcel.writeInt(cellId);
        parcel.writeString(value);
        parcel.writeString(cellText);
        parcel.writeInt(columnId);
        parcel.writeInt(rowId);
        parcel.writeInt(scoreId);
        parcel.writeInt(customerId);
    }

    /**
     * Mirrors writeToParcel read for read; a mismatch would shift every later value.
     */
    private RiskScore(Parcel parcel)
    {
        cellId = parcel.readInt();
        value = parcel.readString();
        cellText = parcel.readString();
        columnId = parcel.readInt();
        rowId = parcel.readInt();
        scoreId = parcel.readInt();
        customerId = parcel.readInt();
    }

    /**
     * Required by Parcelable; RiskMatrixDatum passes it to readTypedList to rebuild its list.
     */
    public static final Parcelable.Creator<RiskScore> CREATOR = new Parcelable.Creator<RiskScore>()
    {

        @Override
        public RiskScore createFromParcel(Parcel p)
        {
            return new RiskScore(p);
        }



        @Override
        public RiskScore[] newArray(int size)
        {
            return new RiskScore[size];
        }
    };

}
