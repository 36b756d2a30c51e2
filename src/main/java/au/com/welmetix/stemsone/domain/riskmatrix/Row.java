/*
 * Holds one risk matrix row (its id, title, description, owning group's id, position and value
 * string) and flattens it into an Android Parcel field by field. Parcel stores no field names, so
 * writeToParcel and the private Parcel constructor must list the same fields in the same order
 * with the same int or String types. RowGroup writes each of its rows this way and reads them back
 * through CREATOR.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a risk matrix, in the row group rowGroupId. position counts from 1.
 */
public class Row implements Parcelable
{
    private int id;
    private String title;
    private String description;
    private int rowGroupId;
    private int position;
    /**
     * Kept as text; nothing in this class parses or checks it.
     */
    private String value;

    public Row() { }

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

    public void setRowGroupId(int rowGroupId)
    {
        this.rowGroupId = rowGroupId;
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
        // Only the group's id is written, not the group itself, so parcelling a row never goes
        // back into its RowGroup.
        parcel.writeInt(rowGroupId);
        parcel.writeInt(position);
        parcel.writeString(value);
    }

    /**
     * Reads in writeToParcel order.
     */
    private Row(Parcel parcel)
    {
        id = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        rowGroupId = parcel.readInt();
        position = parcel.readInt();
        value = parcel.readString();
    }

    public static final Parcelable.Creator<Row> CREATOR = new Parcelable.Creator<Row>()
    {
        @Override
        public Row createFromParcel(Parcel p)
        {
            // Builds the row by reading the fields in the same sequence writeToParcel wrote them.
            return new Row(p);
        }

        @Override
        public Row[] newArray(int size)
        {
            return new Row[size];
        }
    };
}
