/*
 * Downloads a URL into a byte array over HttpURLConnection, with ten-second connect and read
 * timeouts, and offers readAll, which Files also uses to drain a stream.
 */
package net.velletix.nice;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络资源
 */
public class Net {

	public byte[] downloadResource(Activity activity, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			return readAll(conn.getInputStream());
		} finally {
			// Runs in finally, so the connection is released even when reading throws.
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Copies 4096-byte chunks until read returns -1, then closes the input stream.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
