/*
 * Holds a group of risk matrix rows with its own id, title, description, row count, position and
 * value, and parcels the group together with all its rows. writeToParcel writes the group's fields
 * and then the rows list, with each Row writing itself. The private Parcel constructor reads the
 * same sequence and rebuilds the rows through Row.CREATOR. numberOfRows is stored and parcelled as
 * its own value; nothing here keeps it equal to rows.size().
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of risk matrix rows (for example likelihood) with its rows.
 */
public class RowGroup implements Parcelable
{
    private int id;
    private String title;
    private String description;
    private int numberOfRows;
    private int position;
    private String value;
    /**
     * Created empty at construction, so both getRows callers and readTypedList in the Parcel
     * constructor have a list to fill.
     */
    private List<Row> rows = new ArrayList<>();

    public RowGroup() { }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setNumberOfRows(int numberOfRows)
    {
        this.numberOfRows = numberOfRows;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * The list itself, filled in place by RiskMatrixBusiness.
     */
    public List<Row> getRows()
    {
        return rows;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(description);
        // Written as given, not taken from rows.size().
        parcel.writeInt(numberOfRows);
        parcel.writeInt(position);
        parcel.writeString(value);
        // The list comes last, so a reader must take all six scalar fields before the rows.
        parcel.writeTypedList(rows);
    }

    /**
     * Reads in writeToParcel order.
     */
    private RowGroup(Parcel parcel)
    {
        id = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        numberOfRows = parcel.readInt();
        position = parcel.readInt();
        value = parcel.readString();
        // Each row is rebuilt by Row.CREATOR into the list the field initialiser created.
        parcel.readTypedList(rows, Row.CREATOR);
    }

    public static final Parcelable.Creator<RowGroup> CREATOR = new Parcelable.Creator<RowGroup>()
    {
        @Override
        public RowGroup createFromParcel(Parcel p)
        {
            return new RowGroup(p);
        }

        @Override
        public RowGroup[] newArray(int size)
        {
            return new RowGroup[size];
        }
    };
}
