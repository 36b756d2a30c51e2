package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayHelper {

	private Context context;
	
	public DisplayHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * This is an inner, non-static class, so instances are created through this.new and hold a
	 * reference to the helper.
	 */
	public class CalculatedDimen {
		private int dimen;
		private int numbOfCols;
		private int spacingBetween;
		
		
		public int getDimen() {
			return this.dimen;
		}
		
		public int getNumbOfCols() {
			return this.numbOfCols;
		}
		
		public int getSpacingBetween() {
			return this.spacingBetween;
		}
	}
	
	/**
	 * @param minWidthDp minimum item width in dp
	 * @param minSpaceBetweenDp spacing between items in dp
	 */
	public CalculatedDimen calculateSquaredListItemWidth(float minWidthDp, int minSpaceBetweenDp) {
		return calculateSquaredListItemWidth(minWidthDp, minSpaceBetweenDp, -1);
	}

	/**
	 * @param minWidthDp minimum item width in dp
	 * @param minSpaceBetweenDp spacing between items in dp
	 * @param leftPaddingDimenId dimen resource for the side padding, or -1 for none
	 */
	public CalculatedDimen calculateSquaredListItemWidth(float minWidthDp, int minSpaceBetweenDp, int leftPaddingDimenId) {
		//calculate the max width that can be given to each list item grid
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		float density = displayMetrics.density;
		float minSpaceBetweenPx = (float) minSpaceBetweenDp * density;
		float leftPaddingPx = 0;
		
		// getDimension returns pixels. The padding is removed from both sides of the screen.
		if (leftPaddingDimenId > -1) {
			leftPaddingPx = resources.getDimension(leftPaddingDimenId);
		}
		
		float screenWidth = (float) displayMetrics.widthPixels - (leftPaddingPx * 2);
		// Columns are truncated. For example, 1080 px at density 3 with a 100 dp minimum gives 300
		// px per column, so 3 columns.
		int numberOfColumns = Math.max(1, (int) (screenWidth / (minWidthDp * density)));
		
		// There are n+1 gaps because the outer edges get spacing too. With 8 dp spacing (24 px):
		// (1080 - 4*24) / 3 = 328.
		float estimatedWidth = ( screenWidth - ( ( numberOfColumns + 1 ) * minSpaceBetweenPx ) ) / numberOfColumns;
	    
	    CalculatedDimen calculatedImensions = this.new CalculatedDimen();
	    calculatedImensions.dimen = (int) estimatedWidth;
	    calculatedImensions.numbOfCols = numberOfColumns;
	    calculatedImensions.spacingBetween = (int) minSpaceBetweenPx;
	    
		return calculatedImensions;
	}
	
}
