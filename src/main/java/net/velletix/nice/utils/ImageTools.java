/*
 * Bitmap helpers. They decode a raw resource at two bytes per pixel, return the nice/pic folder on
 * external storage, and decode a file at a power-of-two reduction chosen from its width. They also
 * scale a bitmap by one factor and write a bitmap to a file as JPEG.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	public static Drawable readDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores each pixel in 2 bytes and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 图片缓存目录
	 */
	public static File getPicCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "nice/pic");
		// The directory is returned whether or not mkdirs created it.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 按宽度采样解码
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the width divided by twice the current size still reaches
		// reqWidth. For example, width 1000 and reqWidth 300: 500 ≥ 300 gives 2; 250 < 300 stops,
		// so the image decodes about 500 wide.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The same factor is applied to both axes; the true flag filters the result when scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static File savePhotoToSDCard(Bitmap bitmap, String path, String fileName) {
		File file = new File(path, fileName);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 out of 100, whatever the file name's extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogUtil.exception(e);
		}
		// The File is returned even when writing failed and the exception was only logged.
		return file;
	}
}
