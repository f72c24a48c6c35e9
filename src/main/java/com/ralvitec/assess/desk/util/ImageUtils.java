package com.ralvitec.assess.desk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales a picked or captured photo down for the desk forms.
 */
public class ImageUtils {

	/**
	 * Writes a copy of srcPath scaled to fit within maxWidth by maxHeight into the app's cache and
	 * returns its path. The same source always gives the same copy, so callers can tell a picture
	 * they already hold. If the source cannot be decoded, srcPath itself is returned.
	 */
	public static String compressImage(Context context, String srcPath, int maxWidth, int maxHeight,
			boolean deleteSource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				&& options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dir = new File(context.getCacheDir(), "compressed");
		dir.mkdirs();
		String name = new File(srcPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		File out = new File(dir, name + "_" + Integer.toHexString(new File(srcPath).getAbsolutePath().hashCode()) + ".jpg");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		} catch (Exception e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			bitmap.recycle();
		}
		if (deleteSource) {
			new File(srcPath).delete();
		}
		return out.getAbsolutePath();
	}
}
