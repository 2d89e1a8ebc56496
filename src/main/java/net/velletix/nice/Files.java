/*
 * Caches gallery images on disk in a "gallery" folder under the app cache directory, one file per
 * image address, named by the hex form of the address's hash code. mkdir must run before anything
 * is saved. drop turns off saving and makes compare report false. readImage reuses Net.readAll to
 * load a cached file's bytes.
 */
package net.velletix.nice;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 轮播图的磁盘缓存, 文件名取自图片地址
 */
public class Files {
	private static File dir;

	public static void mkdir(Activity activity) {
		dir = new File(activity.getCacheDir(), "gallery");
		dir.mkdirs();
	}

	/** 页面销毁时不再写入缓存 */
	public static void drop() {
		dir = null;
	}

	private static File file(String url) {
		// The name comes from String.hashCode in hex, e.g. a hash of 255 gives the file "ff";
		// negative hashes give eight hex digits.
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	public static boolean compare(String url) {
		return dir != null && file(url).exists();
	}

	public static void saveImage(String url, byte[] data) throws IOException {
		if (dir == null) {
			return;
		}
		OutputStream out = new FileOutputStream(file(url));
		out.write(data);
		out.close();
	}

	public static byte[] readImage(String url) throws IOException {
		return Net.readAll(new FileInputStream(file(url)));
	}
}
