/*
 * Stand-in for afinal's AjaxParams (net.tsz.afinal.http), which no registry serves: request
 * fields and files, handed on to android-async-http's RequestParams.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class AjaxParams {
	RequestParams params = new RequestParams();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		params.put(key, file);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
