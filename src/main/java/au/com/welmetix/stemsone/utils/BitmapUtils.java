/*
 * Decodes, samples, rotates and crops images for display or upload. Images come from file paths or
 * content Uris. Their EXIF orientation is read through getImageExifOrientation and applied with a
 * rotation Matrix, and round can then crop the result to a circle. round and compressTo recycle
 * the Bitmap they are given, so callers must not draw it afterwards. Errors are logged through
 * Utils.LogError and usually yield null or an unrotated bitmap rather than an exception.
 */
package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
	
	/**
	 * Crop the bitmap to a centered circle; recycles the source.
	 */
	public static Bitmap round(Bitmap source) {
	    // Null in gives null out, and nothing is recycled.
	    if (source == null) return null;
	    
	    // The square side is the shorter edge, so a 400x300 source gives a 300x300 output.
	    int edgeLength = Math.min(source.getWidth(), source.getHeight());
	    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	    Bitmap output = Bitmap.createBitmap(edgeLength, edgeLength, conf);
	    Canvas canvas = new Canvas(output);
	 
	    Paint paint = new Paint();
	    final int halfLength = edgeLength / 2;
	    paint.setAntiAlias(true);
	    // The canvas starts fully transparent, then an opaque circle is painted to fill the
	    // square. With SRC_IN, the next draw keeps source pixels only where that circle was
	    // painted, which leaves the corners transparent.
	    canvas.drawARGB(0, 0, 0, 0);
	    canvas.drawCircle(halfLength, halfLength, halfLength, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	 

	    // This centres the crop window. For 400x300, marginX is 50 and marginY is 0, so source
	    // columns 50 to 350 are used.
	    final int marginX = (source.getWidth() - edgeLength) / 2;
	    final int marginY = (source.getHeight() - edgeLength) / 2;
	    Rect sourceRect = new Rect(marginX, marginY, marginX + edgeLength, marginY + edgeLength);
	    Rect targetRect = new Rect(0, 0, edgeLength, edgeLength);
	    canvas.drawBitmap(source, sourceRect, targetRect, paint);
	    source.recycle();
	    
	    return output;
	}
	
	/**
	 * get Exif orientation for image
	 */
	public static int getImageExifOrientation(String onDiskPath) {
		// Stays 0 for a normal, flipped or transposed tag, for a missing tag and for any failure.
		int orientation = 0;
		
		try {
			File imageFile = new File(onDiskPath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Maps the three EXIF rotation tags to degrees that the callers pass straight to
			// Matrix.postRotate.
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
			}

		} catch (Exception e) {
			Utils.LogError(e);
		}
		
		return orientation;
	}

	public static int getImageExifOrientation(Context context, Uri imageUri) {
		// The InputStream constructor of android.media.ExifInterface exists only from API 24, so
		// older devices report no rotation.
		if (Build.VERSION.SDK_INT < 24) {
			return 0;
		}

		int orientation = 0;

		// try-with-resources closes the content stream even when EXIF parsing throws.
		try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
			ExifInterface exif = new ExifInterface(in);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
			}
		} catch (Exception e) {
			Utils.LogError(e);
		}

		return orientation;
	}
	
	/**
	 * Get Photo & convert to Bitmap
	 */
	public static Bitmap getPhoto(String onDiskPath, boolean roundCorners) {
		Bitmap bitmap = null;
		
		try {
			InputStream is = new FileInputStream(onDiskPath);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try { is.close(); } catch (IOException e) { Utils.LogError(e); }
			}

			// Orientation is read in a second pass from the same path because BitmapFactory does
			// not apply EXIF rotation when decoding.
			int orientation = getImageExifOrientation(onDiskPath);
			Utils.Log("BitmapUtils.getPhoto: orientation = %d", orientation);
			
			if (orientation != 0) {
				// rotate
				Matrix matrix = new Matrix();
	            matrix.postRotate(orientation);
				// createBitmap with the matrix returns a new rotated copy, and width and height
				// swap for 90 and 270 degrees.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			
			if (roundCorners) {
				return round(bitmap);
			}
			
		} catch (FileNotFoundException e) {
			// A missing file is logged, and the method then returns null.
			Utils.LogError(e);
		}
		
		return bitmap;
	}
	
	/**
	 * Overload without the circular crop that passes both sizes on unchanged as reqWidth and
	 * reqHeight.
	 */
	public static Bitmap scale(String onDiskPath, int widthDp, int heightDp) {
		return scale(onDiskPath, widthDp, heightDp, false);
	}
	
	/**
	 * scale Bitmap from file to reqWidth & reqHeight
	 */
	public static Bitmap scale(String onDiskPath, int reqWidth, int reqHeight, boolean roundCorners) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true; 
	    // This first decode only fills outWidth and outHeight and allocates no pixels.
	    BitmapFactory.decodeFile(onDiskPath, options);
        
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // find best scale factor
        int scaleFactor = Math.min(imageWidth/reqWidth, imageHeight/reqHeight);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Uses the whole-number ratio of the tighter side. A 4000x3000 file asked for 800x600
        // gives min(5, 5) = 5. BitmapFactory treats values of 1 or less as 1 and rounds others
        // down to a power of two, so this decodes at 1000x750.
        options.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(onDiskPath, options);
    
        int orientation = getImageExifOrientation(onDiskPath);
        if (orientation != 0) {
			// rotate
			Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		
		if (roundCorners) {
			return round(bitmap);
		}
	    
	    return bitmap;
	}
	
	public static Bitmap scale(Context context, Uri imageUri, int reqWidth, int reqHeight, boolean roundCorners) {
		Bitmap bitmap = null;

		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			parcelFileDescriptor =
					context.getContentResolver().openFileDescriptor(imageUri, "r");

			// A provider that yields no descriptor makes the method return null before any
			// decoding.
			if (parcelFileDescriptor == null) return null;

			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// decodeFileDescriptor leaves the descriptor position unchanged, so the same
			// descriptor serves both this bounds pass and the pixel decode below.
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;

			// find best scale factor
			int scaleFactor = Math.min(imageWidth / reqWidth, imageHeight / reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inSampleSize = scaleFactor;

			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			// The orientation is read through a fresh stream from the content resolver, so the
			// descriptor is no longer needed here.
			parcelFileDescriptor.close();

			int orientation = getImageExifOrientation(context, imageUri);
			if (orientation != 0) {
				// rotate
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			// Any failure, including one during rotation, is logged. The result is then null or
			// whatever bitmap was produced before the error.
			Utils.LogError(e);
		} finally {
			if (parcelFileDescriptor != null) try { parcelFileDescriptor.close(); } catch (IOException e) { Utils.LogError(e); }
		}

		// Rounding is skipped when nothing was decoded.
		if (roundCorners && bitmap != null) return round(bitmap);

		return bitmap;
	}

    /**
     * Finds the largest power-of-two sample size that keeps both decoded sides at or above the
     * request. For 4000x3000 asked for 800x600, the halves are 2000x1500 and the loop goes 1, 2,
     * 4. It stops because 1500/4 = 375 < 600, returns 4 and decodes at 1000x750. Images no larger
     * than the request return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	
	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	
	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) >= reqHeight
	                && (halfWidth / inSampleSize) >= reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	
	    return inSampleSize;
	}
	
	/**
	 * Compress to JPEG at a fixed quality of 40; the quality argument is not used. Recycles the bitmap.
	 */
	public static byte[] compressTo(Bitmap bitmap, int quality) {
    	
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    
		try {
			stream.flush();
			stream.reset();
		} catch (IOException e) {
			Utils.LogError(e);
		}
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
	    Utils.Log("Bitmap compress Quality = %d", 40);
	    
	    // size() equals the length of the JPEG bytes that are returned.
	    int size = stream.size();
	    Utils.Log("Bitmap compress Size = %d", size);
    	
		byte[] byteArray = stream.toByteArray();
		
		// The bytes were already copied out above, so recycling the bitmap here does not affect
		// the returned array.
		bitmap.recycle();
		
		try {
			stream.flush();
		} catch (IOException e) {
			Utils.LogError(e);
		}
		
		return byteArray;
	}
}
