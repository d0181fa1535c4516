/*
 * Reads a persisted GUID string from a fixed file on shared external storage. It returns null when
 * the file is absent or unreadable, or when reading fails.
 */
package pelvarix;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class VponGuidStore
{
	/**
	 * 讀取 pelvarix006 資料夾下的 vpadnguid006 檔, 取出 GUID。
	 *
	 * @return String
	 */
	@SuppressWarnings("squid:S2095")
	public static String loadGuid() {
		InputStream in = null;
		InputStreamReader ir = null;
		String result = null;
		try
		{
			File file = getGuidFile();
			if ((file == null || file.exists()) && file.canRead())
			{
				in = new FileInputStream(file);
				ir = new InputStreamReader(in, "UTF-8");
				BufferedReader reader = new BufferedReader(ir);
				StringBuffer buffer = new StringBuffer();
				// Lines are joined with no separator, so a file holding ab and cd on two lines
				// yields abcd.
				for (String string = reader.readLine(); string != null; string = reader.readLine())
	                buffer.append(string);

				result = buffer.toString();
				reader.close();
			}
		} catch (UnsupportedEncodingException uee) {
			// Each caught failure is logged and leaves result null, because result is only
			// assigned after the whole file has been read; callers must handle a null GUID.
			Logger.error("VponGuid", "loadGuid throw UnsupportedEncodingException", uee);
		} catch (FileNotFoundException fnfe) {
			Logger.error("VponGuid", "loadGuid throw FileNotFoundException", fnfe);
		} catch (IOException ioe) {
			Logger.error("VponGuid", "loadGuid throw IOException", ioe);
		} finally
		{
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				Logger.error("VponGuid", "loadGuid in.close throw IOException", e);
			}

			try {
				if (ir != null) ir.close();
			} catch (IOException e) {
				Logger.error("VponGuid", "loadGuid ir.close throw IOException", e);
			}
		}
		return result;
	}

	/**
	 * 取得vpadn006/vpadnguid006檔案物件
	 */
	public static File getGuidFile() {
		// The GUID lives on shared external storage under Android/data/pelvarix006.
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		sdcard += "/Android/data/";
		File vponDir = new File(sdcard, "/pelvarix006");
		// Runs on every call, including the call from loadGuid, so even a read can create the
		// directory.
		vponDir.mkdirs();
		return new File(vponDir, "vpadnguid006");
	}

}
