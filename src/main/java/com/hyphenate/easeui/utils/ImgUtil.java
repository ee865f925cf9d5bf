package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures given by Uri (a camera result, a chosen file).
 */
public class ImgUtil {

	/**
	 * Decodes the picture at uri, sampled down by powers of two until its longest side is at most
	 * maxSize pixels. Throws IOException when the uri cannot be read or is not a picture.
	 */
	public static Bitmap getThumbnail(Uri uri, int maxSize, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream input = context.getContentResolver().openInputStream(uri);
		if (input == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			BitmapFactory.decodeStream(input, null, options);
		} finally {
			input.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + uri);
		}
		int sample = 1;
		while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		input = context.getContentResolver().openInputStream(uri);
		if (input == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			if (bitmap == null) {
				throw new IOException("not a picture: " + uri);
			}
			return bitmap;
		} finally {
			input.close();
		}
	}
}
