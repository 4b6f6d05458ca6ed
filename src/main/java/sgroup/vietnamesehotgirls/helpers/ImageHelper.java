/*
 * Static image helpers: a two-pass bitmap decode, plus setting an internal file as the wallpaper.
 * In the decode, calculateBitmapSize reads only the image's bounds to choose a sample size and
 * scaleBitmap decodes the pixels with that size. Each decode reads its own stream, so the two
 * passes need separate streams.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class ImageHelper {

	/**
	 * Reads only the bounds of the image and returns the largest power of two that keeps it at
	 * least reqWidth by reqHeight, multiplied by the quality level where that is above 1.
	 */
	public static int calculateBitmapSize(InputStream is, int reqWidth, int reqHeight, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);

		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Example: a 1000x800 image asked at 200x150 passes at 2 (500x400) and at 4 (250x200)
			// but not at 8 (125x100), giving 4; with quality 2 the result is 8.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		if (quality > 1) {
			sampleSize *= quality;
		}
		return sampleSize;
	}

	public static Bitmap scaleBitmap(InputStream is, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(is, null, options);
	}

	/**
	 * Sets the app's internal file fileName as the wallpaper. Returns false, after logging, on any
	 * exception.
	 */
	public static boolean setWallpaper(Context context, String fileName) {
		try {
			InputStream is = context.openFileInput(fileName);
			WallpaperManager.getInstance(context).setStream(is);
			is.close();
			return true;
		} catch (Exception e) {
			Log.d("SAN", e.getClass().getSimpleName() + "-" + e.getMessage());
			return false;
		}
	}
}
