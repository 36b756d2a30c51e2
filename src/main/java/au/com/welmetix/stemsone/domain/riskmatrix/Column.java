/*
 * Holds one risk matrix column and lets Android pass it between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must write and read the six fields in the same
 * order, and CREATOR is the entry point Android uses to rebuild instances. description and groupId
 * have setters only, yet still travel through the parcel.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A column of a risk matrix, in the column group groupId. position counts from 1.
 */
public class Column implements Parcelable
{
    private int id;
    private String title;
    private String description;
    private int groupId;
    private int position;
    private String value;

    public Column() { }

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

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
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
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Order: id, title, description, groupId, position, value; a field added here must be read
        // at the same place in the constructor, or every later read shifts.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(groupId);
        parcel.writeInt(position);
        parcel.writeString(value);
    }

    /**
     * Reads in writeToParcel order.
     */
    private Column(Parcel parcel)
    {
        id = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        groupId = parcel.readInt();
        position = parcel.readInt();
        value = parcel.readString();
    }

    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>()
    {
        @Override
        public Column createFromParcel(Parcel p)
        {
            return new Column(p);
        }

        @Override
        public Column[] newArray(int size)
        {
            // Only allocates the array; its slots stay null.
            return new Column[size];
        }
    };
}
