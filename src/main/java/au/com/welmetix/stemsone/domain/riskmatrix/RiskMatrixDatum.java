/*
 * Pairs one risk matrix with its list of risk scores so both can be passed together as a
 * Parcelable. The score list starts empty rather than null. writeToParcel sends the list first and
 * the matrix second, and the private Parcel constructor reads them back in that same order, using
 * RiskScore.CREATOR for the list and the RiskMatrix class loader for the matrix.
 */
package au.com.welmetix.stemsone.domain.riskmatrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RiskMatrixDatum implements Parcelable
{

    private RiskMatrix matrix;
    private List<RiskScore> riskScores = new ArrayList<>();


    /**
     * Create a risk matrix datum
     */
    public RiskMatrixDatum() { }

    /**
     * Gets the risk matrix
     * @return
     */
    public RiskMatrix getMatrix()
    {
        return matrix;
    }

    /**
     * Sets the risk matrix
     * @param matrix
     */
    public void setMatrix(RiskMatrix matrix)
    {
        this.matrix = matrix;
    }

    /**
     * Gets the risk scores
     * @return
     */
    public List<RiskScore> getRiskScores()
    {
        return riskScores;
    }

    /**
     * Sets the risk scores
     * @param scores
     */
    public void setRiskScores(List<RiskScore> scores)
    {
        this.riskScores = scores;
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
        // writeTypedList writes each element through its own writeToParcel, so RiskScore's field
        // order sets the layout of this part of the parcel.
        parcel.writeTypedList(this.riskScores);
        parcel.writeParcelable(this.matrix, i);
    }

    private RiskMatrixDatum(Parcel parcel)
    {
        // readTypedList fills the list already created by the field initializer, which Java runs
        // before this constructor body, so the list is never null here.
        parcel.readTypedList(riskScores, RiskScore.CREATOR);
        matrix = parcel.readParcelable(RiskMatrix.class.getClassLoader());
    }


    public static final Parcelable.Creator<RiskMatrixDatum> CREATOR = new Parcelable.Creator<RiskMatrixDatum>()
    {

        @Override
        public RiskMatrixDatum createFromParcel(Parcel p)
        {
            return new RiskMatrixDatum(p);
        }



        @Override
        public RiskMatrixDatum[] newArray(int size)
        {
            return new RiskMatrixDatum[size];
        }
    };



}
