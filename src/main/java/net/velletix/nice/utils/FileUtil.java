/*
 * Writes strings and byte streams to files, either in app-private storage through openFileOutput
 * or at a given path, and reads private files back as UTF-8. Errors are logged instead of thrown.
 * Output streams close through try-with-resources, but the input streams passed in are left open
 * for the caller.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{
	/**
	 * MODE_PRIVATE replaces any existing file. getBytes() uses the default charset, which on
	 * Android is UTF-8, matching the decoding in readFileFromMemory.
	 */
	public static void writeFileToMemory(String fileName, String writestr, Context context)
	{
		try (FileOutputStream fo = context.openFileOutput(fileName,
					Context.MODE_PRIVATE))
		{
			byte[] bytes = writestr.getBytes();
			fo.write(bytes);
		}
		catch (FileNotFoundException e)
		{
			Log.e("FileOutputStream", "FileNotFoundException");
		}
		catch(IOException e)
		{
			Log.e("FileOutputStream", "IOException");
		}
	}
	
	/**
	 * Returns an empty string when the file is missing or any read step fails, since res starts
	 * empty and every exception is caught; the buffer is sized from available() and filled by a
	 * single read call.
	 */
	public static String readFileFromMemory(String fileName, Context context )
	{
		String res = "";
		try
		{
			FileInputStream fin = context.openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * fileSize sets only the chunk size, not a limit: with 4096 and a 10000-byte stream the loop
	 * writes 4096, 4096 and then 1808 bytes before read returns -1.
	 */
	public static void writeFileStreamToMemory(String fileName, int fileSize, InputStream fis, Context context)
	{
		try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE))
		{
			byte[] buffer = new byte[fileSize];
			int ch = 0;
			while((ch = fis.read(buffer)) != -1)
			{
			fos.write(buffer,0,ch);
			}
		} 
		catch (FileNotFoundException e)
		{
			Log.e("FileOutputStream", "FileNotFoundException");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			Log.e("FileOutputStream", "IOException");
		}
		catch(NullPointerException e)
		{
			Log.e("FileOutputStream", "NullPointerException");
		}
		catch(NetworkOnMainThreadException e)
		{
			Log.e("FileOutputStream", "NetworkOnMainThreadException");
		}
		
	}
	
	/**
	 * Overwrites filePath with the stream and also returns its contents decoded in the default
	 * charset; fileSize is the chunk size, as in writeFileStreamToMemory.
	 */
	public static String writeFileStreamToSdCard(String filePath, int fileSize, InputStream fis)
	{
		String str = null;
		try (FileOutputStream fos = new FileOutputStream(filePath))
		{
			ByteArrayOutputStream copied = new ByteArrayOutputStream();
			byte[] buffer = new byte[fileSize];
			int ch = 0;
			while((ch = fis.read(buffer)) != -1)
			{
				fos.write(buffer,0,ch);
				copied.write(buffer,0,ch);
			}
			// The string is decoded from every byte copied. It stays null on failure.
			str = copied.toString();
			return str;
		}
		catch (FileNotFoundException e)
		{
			Log.e("FileOutputStream", "FileNotFoundException");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			Log.e("FileOutputStream", "IOException");
		}
		return str;
	}
}
