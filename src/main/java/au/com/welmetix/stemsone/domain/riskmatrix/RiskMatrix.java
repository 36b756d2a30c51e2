/*
 * Holds one risk matrix's id, name, description, two formula strings and its column and row
 * groups, and carries the whole tree across an Android Parcel. writeToParcel writes the scalar
 * fields and then each group list, whose elements write their own fields in turn. The private
 * Parcel constructor reads them back in the same sequence through each element type's CREATOR. The
 * group lists start empty and are filled in place through their getters, so callers add to the
 * returned list rather than set a new one.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A risk matrix: its formulas and its row and column groups. The scores are kept apart, in
 * RiskMatrixDatum.
 */
public class RiskMatrix implements Parcelable
{
    private int id;
    private String name;
    private String description;
    private String riskScoreFormula;
    private String gaugeFormula;
    /**
     * Created by the initialiser, which runs before either constructor body, so readTypedList in
     * the Parcel constructor has a non-null list to fill.
     */
    private List<ColumnGroup> columnGroups = new ArrayList<>();
    private List<RowGroup> rowGroups = new ArrayList<>();

    public RiskMatrix() { }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getRiskScoreFormula()
    {
        return riskScoreFormula;
    }

    public void setRiskScoreFormula(String riskScoreFormula)
    {
        this.riskScoreFormula = riskScoreFormula;
    }

    public void setGaugeFormula(String gaugeFormula)
    {
        this.gaugeFormula = gaugeFormula;
    }

    /**
     * The list itself, filled in place by RiskMatrixBusiness.
     */
    public List<ColumnGroup> getColumnGroups()
    {
        return columnGroups;
    }

    /**
     * The list itself, filled in place by RiskMatrixBusiness.
     */
    public List<RowGroup> getRowGroups()
    {
        return rowGroups;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(riskScoreFormula);
        parcel.writeString(gaugeFormula);
        // writeTypedList writes the list's size and then each element through its own
        // writeToParcel, so the group types must parcel themselves.
        parcel.writeTypedList(columnGroups);
        parcel.writeTypedList(rowGroups);
    }

    /**
     * Reads in writeToParcel order.
     */
    private RiskMatrix(Parcel parcel)
    {
        id = parcel.readInt();
        name = parcel.readString();
        description = parcel.readString();
        riskScoreFormula = parcel.readString();
        gaugeFormula = parcel.readString();
        // Rebuilds each ColumnGroup with its CREATOR into the empty list made by the field
        // initialiser.
        parcel.readTypedList(columnGroups, ColumnGroup.CREATOR);
        parcel.readTypedList(rowGroups, RowGroup.CREATOR);
    }

    public static final Parcelable.Creator<RiskMatrix> CREATOR = new Parcelable.Creator<RiskMatrix>()
    {
        @Override
        public RiskMatrix createFromParcel(Parcel p)
        {
            return new RiskMatrix(p);
        }

        @Override
        public RiskMatrix[] newArray(int size)
        {
            // Parcel uses this when it reads arrays of RiskMatrix; every slot starts null.
            return new RiskMatrix[size];
        }
    };
}
