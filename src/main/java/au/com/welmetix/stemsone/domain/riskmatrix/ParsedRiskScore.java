/*
 * Holds one risk score's id and text together with a row value and three column values, and
 * carries them between Android components as a Parcelable. The public constructor sets only the id
 * and text, so the row value starts at 0 and each column value starts at -1 until its setter runs.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, handle the six fields
 * in one shared order, and the object is rebuilt correctly only while both keep that order.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

public class ParsedRiskScore implements Parcelable
{
    private int riskScoreId;

    private String riskScoreText;

    private int rowProgress;

    /**
     * Each column value starts at -1, unlike the row value which starts at 0, so a column no
     * setter has touched differs from column 0.
     */
    private int colProgress1 = -1;
    private int colProgress2 = -1;
    private int colProgress3 = -1;

    public ParsedRiskScore(int riskScoreId, String riskScoreText)
    {
        this.riskScoreId = riskScoreId;
        this.riskScoreText = riskScoreText;
    }

    public int getRiskScoreId()
    {
        return riskScoreId;
    }



    public String getRiskScoreText()
    {
        return riskScoreText;
    }



    public void setRiskScoreId(int riskScoreId)
    {
        this.riskScoreId = riskScoreId;
    }



    public int getRowProgress()
    {
        return rowProgress;
    }



    public void setRowProgress(int rowProgress)
    {
        this.rowProgress = rowProgress;
    }



    public int getColProgress1()
    {
        return colProgress1;
    }



    public void setColProgress1(int colProgress1)
    {
        this.colProgress1 = colProgress1;
    }



    public int getColProgress2()
    {
        return colProgress2;
    }



    public void setColProgress2(int colProgress2)
    {
        this.colProgress2 = colProgress2;
    }



    public int getColProgress3()
    {
        return colProgress3;
    }



    public void setColProgress3(int colProgress3)
    {
        this.colProgress3 = colProgress3;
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
        // The order of these writes is the parcel layout: the private constructor reads the same
        // six values in the same sequence, with the text second.
        parcel.writeInt(riskScoreId);
        parcel.writeString(riskScoreText);
        parcel.writeInt(rowProgress);
        parcel.writeInt(colProgress1);
        parcel.writeInt(colProgress2);
        parcel.writeInt(colProgress3);
    }

    /**
     * Used only by CREATOR; it overwrites every field, so the -1 column defaults give way to
     * whatever was written, including a written -1.
     */
    private ParsedRiskScore(Parcel parcel)
    {
        riskScoreId = parcel.readInt();
        riskScoreText = parcel.readString();
        rowProgress = parcel.readInt();
        colProgress1 = parcel.readInt();
        colProgress2 = parcel.readInt();
        colProgress3 = parcel.readInt();
    }





    public static final Parcelable.Creator<ParsedRiskScore> CREATOR = new Parcelable.Creator<ParsedRiskScore>()
    {

        @Override
        public ParsedRiskScore createFromParcel(Parcel p)
        {
            return new ParsedRiskScore(p);
        }



        @Override
        public ParsedRiskScore[] newArray(int size)
        {
            return new ParsedRiskScore[size];
        }
    };

}
