/*
 * Downloads an image over HTTP into a file and turns that file into a Bitmap, or decodes a file
 * that is already stored. loadBitmapFromWeb streams the response body into the output file through
 * copyStream, then reads it back with decodeFile. Any exception along the way yields null instead
 * of a Bitmap.
 */
package com.evmelin.dreye.dictnew.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * Copies in 1024-byte chunks until read returns -1. An exception is printed and ends the copy,
	 * leaving whatever was already written. Neither stream is closed here; the caller owns both.
	 */
	private static void copyStream(InputStream is, OutputStream os){
		try 
	    {
	        final int buffer_size=1024;
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1)
	              break;
	          os.write(bytes, 0, count);
	        }
	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
	    }
	}
	
	public static Bitmap decodeFile(File f) {
		InputStream in = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inDither = false;
			o.inPurgeable = true;
			// Decoding scratch buffer of 16 * 1024 * 75 = 1,228,800 bytes.
			o.inTempStorage = new byte[16 * 1024 * 75];
			in = new FileInputStream(f);
			// Returns null when the bytes cannot be decoded; an exception also falls through to
			// the null return below.
			return BitmapFactory.decodeStream(in, null, o);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
	
	public static Bitmap loadBitmapFromWeb(String imageUrl, File output) {
		FileOutputStream fout = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(30000); // 30 sec
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			in = conn.getInputStream();
			fout = new FileOutputStream(output);
			// The image is decoded from the saved file, not from the network stream, so the file
			// must be fully written first.
			copyStream(in, fout);
			final Bitmap b = decodeFile(output);
			conn.disconnect();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
				if (in != null)
					in.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
			}
		}
		return null;
	}
}
