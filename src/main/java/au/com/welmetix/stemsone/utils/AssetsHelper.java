/*
 * Reads the asset css/markdown_reset.css into one string on the first call and keeps it in a
 * static field, so every later call returns the cached text without reading the assets again.
 */
package au.com.welmetix.stemsone.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AssetsHelper {
	
	private static String markDownCssCache;

	public static String getMarkDownCss(Context context) {		
		if (markDownCssCache != null) return markDownCssCache;
		
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("css/markdown_reset.css")));

			String mLine = null;
			while ((mLine = reader.readLine()) != null) {
				// readLine drops line terminators, so the lines are joined with nothing between
				// them.
				sb.append(mLine);
			}
		} catch (IOException e) {
			Utils.LogError(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Utils.LogError(e);
				}
			}
		}

		// The result is cached even after a read error, so partial or empty text is returned from
		// then on.
		markDownCssCache = sb.toString();
		
		return markDownCssCache;
	}

}
