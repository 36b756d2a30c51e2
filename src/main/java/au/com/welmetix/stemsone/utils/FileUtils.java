/*
 * Reads, writes, names and deletes files for the app. Bytes come from File paths or content Uris,
 * and images from content Uris or streams are decoded and written as PNG. Hazard photo names all
 * start with HAZARD_PHOTO_PREFIX, so removeInternalFiles can delete them as a group from the app's
 * internal files directory. Streams are closed through closeQuietly, which logs close errors
 * instead of throwing.
 */
package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import graphics.GraphicsHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtils {
	
	public static final String HAZARD_PHOTO_PREFIX = "hazard_photo_";

	/**
	 * @param file absolute to filesystem
	 */
	public static byte[] readBytes(File file) {
        // The buffer is sized from file.length() before reading. If opening or reading fails, this
        // zero-filled array is still returned, never null.
        byte[] bytes = new byte[(int) file.length()];

        // Read in the bytes
		try {
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
	        buf.read(bytes, 0, bytes.length);
	        buf.close();
		} catch (FileNotFoundException e) {
			Utils.LogError(e);
		} catch (IOException e) {
			Utils.LogError(e);
		}

        
        return bytes;
	}
	
	public static byte[] readBytes(Context context, Uri imageUri) {
		// Returns null for a null Uri, a null stream or any read error, so callers must check the
		// result.
		if (imageUri == null) return null;

		InputStream input = null;
		byte[] bytes;

		try {
			input = context.getContentResolver().openInputStream(imageUri);
			if (input == null) {
				return null;
			}
			ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

			int buffSize = 1024;
			byte[] buff = new byte[buffSize];

			int len;
			// Copies 1024 bytes at a time until the end of the stream, so the total size need not
			// be known in advance.
			while ((len = input.read(buff)) != -1) {
				byteBuff.write(buff, 0, len);
			}
			bytes = byteBuff.toByteArray();
		} catch (FileNotFoundException e) {
			Utils.LogError(e);
			return null;
		} catch (IOException e) {
			Utils.LogError(e);
			return null;
		} finally {
			closeQuietly(input);
		}

		return bytes;
	}
	
	/**
	 * make local filename for user picture
	 */
	public static String makeUserPictureFileName(int uri) {
		// For example, 42 gives user_pic_42.jpeg.
		String fileName = String.format(
				Locale.getDefault(),
				"user_pic_%d.jpeg",
				uri);

		return fileName;
	}

	/**
	 * make local filename for hazard photo
	 */
	public static String makeHazardPhotoFileName(int hazardId, int arrayKey) {
		// For example, hazardId 7 and arrayKey 2 give hazard_photo_7_2.jpeg.
		String fileName = String.format(
				Locale.getDefault(),
				"%s%d_%d.jpeg",
                HAZARD_PHOTO_PREFIX,
				hazardId,
				arrayKey);

		return fileName;
	}
	
	public static void saveToLocalPath(Context context, Uri imageUri, File destinationFile) {
		// get Bitmap
		Bitmap img = null;
		InputStream imageStream = null;
		FileOutputStream out = null;
		try {
			imageStream = context.getContentResolver().openInputStream(imageUri);
			img = BitmapFactory.decodeStream(imageStream);
			// An undecodable source returns before the output stream is opened, so no destination
			// file is created.
			if (img == null) {
				return;
			}
			
			out = new FileOutputStream(destinationFile.getAbsolutePath());
	        // The image is always stored as PNG whatever the destination name. PNG is lossless, so
	        // the quality value 100 has no effect.
	        img.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			Utils.LogError(e);
		} finally {
			closeQuietly(imageStream);
			closeQuietly(out);
		}

	}

	public static Bitmap saveBitmap(InputStream imageStream, File destinationFile) {
		return saveBitmap(imageStream, destinationFile, false);
	}
	
	public static Bitmap saveBitmap(InputStream imageStream, File destinationFile, boolean shouldRound) {
		Bitmap img = null;
		FileOutputStream out = null;
		
		try {
			// check if bitmap needs to be rounded
			if (shouldRound) {
				img = GraphicsHelper.round(BitmapFactory.decodeStream(imageStream));
			} else {
				img = BitmapFactory.decodeStream(imageStream);
			}
			
			// The decoded bitmap is returned even when writing it to the file fails.
			String localPath = destinationFile.getAbsolutePath();
			
			// open stream to file
			out = new FileOutputStream(localPath);
	        img.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	        out.close();
		} catch (FileNotFoundException e) {
			Utils.LogError(e);
		} catch (IOException e) {
			Utils.LogError(e);
		} finally {
			closeQuietly(out);
		}
		
		return img;
	}
	
	public static boolean hasExtension(String filename) {
		if (TextUtils.isEmpty(filename)) return false;
				
		// getFileExtensionFromUrl returns the extension without its dot, or an empty string when
		// it finds none, so a name like notes gives false.
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(filename).toString());
		
		boolean has = !TextUtils.isEmpty(extension);
		
		return has;
	}
	
	public static boolean isPhoto(String filename) {
		if (TextUtils.isEmpty(filename)) return false;
		
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(filename).toString());
		
		if (TextUtils.isEmpty(extension)) return false;
		
		// The comparison is case-insensitive through toLowerCase, so photo.JPG matches as jpg.
		return extension.toLowerCase().equals(".jpg") ||
		extension.toLowerCase().equals("jpg") ||
		extension.toLowerCase().equals(".jpeg") ||
		extension.toLowerCase().equals("jpeg") ||
		extension.toLowerCase().equals(".png") ||
		extension.toLowerCase().equals("png");
	}

    public static void removeInternalFiles(Context context, String prefix) {
        try {
            // An empty prefix matches every file. The result of delete is not checked, and any
            // exception is logged and ends the loop, leaving the remaining files in place.
            for (File f : context.getFilesDir().listFiles()) {
			    Utils.Log("FileUtils.removeInternalFiles: file = %s", f.getName());
                if (f.getName().startsWith(prefix)) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Utils.LogError(e);
        }
    }

    private static void closeQuietly(Closeable c) {
        // Null is accepted, so finally blocks can pass streams that were never opened.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            Utils.LogError(e);
        }
    }
}
