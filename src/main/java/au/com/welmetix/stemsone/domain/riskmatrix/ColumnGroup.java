/*
 * Holds one risk matrix column group together with its columns and sends the whole tree through a
 * Parcel. writeToParcel writes the scalar fields and then the column list, and the private
 * constructor reads them back in that order, rebuilding each Column through Column.CREATOR.
 * numberOfColumns is stored on its own and is never compared with the size of columns.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of risk matrix columns (for example consequence) with its columns.
 */
public class ColumnGroup implements Parcelable
{
    private int id;
    private String title;
    private String description;
    private int numberOfColumns;
    private int position;
    private String value;
    /**
     * Starts as an empty list, never null, so callers can add to getColumns directly and the
     * Parcel constructor has a list to fill.
     */
    private List<Column> columns = new ArrayList<>();

    public ColumnGroup() { }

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

    public void setNumberOfColumns(int numberOfColumns)
    {
        this.numberOfColumns = numberOfColumns;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * The list itself, filled in place by RiskMatrixBusiness.
     */
    public List<Column> getColumns()
    {
        return columns;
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
        parcel.writeInt(numberOfColumns);
        parcel.writeInt(position);
        parcel.writeString(value);
        // writeTypedList writes the list length, then each Column through its own writeToParcel.
        parcel.writeTypedList(columns);
    }

    /**
     * Reads in writeToParcel order.
     */
    private ColumnGroup(Parcel parcel)
    {
        id = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        numberOfColumns = parcel.readInt();
        position = parcel.readInt();
        value = parcel.readString();
        // Field initializers run before this body, so columns is already an empty list for
        // readTypedList to fill.
        parcel.readTypedList(columns, Column.CREATOR);
    }

    public static final Parcelable.Creator<ColumnGroup> CREATOR = new Parcelable.Creator<ColumnGroup>()
    {
        @Override
        public ColumnGroup createFromParcel(Parcel p)
        {
            return new ColumnGroup(p);
        }

        @Override
        public ColumnGroup[] newArray(int size)
        {
            return new ColumnGroup[size];
        }
    };
}
