package com.evmelin.dreye.dictnew.util;

import android.os.AsyncTask;

import com.evmelin.dreye.dictnew.DictActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrueVoiceIdxAsyncTask extends AsyncTask<String, Void, Boolean> {

	private DictActivity mDictActivity;

	private final String baseURL_eng = System.getProperty("truevoice.idx", "https://downloads.example/pub/mobile/TrueVoice/");
	private String voiceIdx, voiceLst;

	public TrueVoiceIdxAsyncTask(DictActivity dictActivity, String voiceIdx,
			String voiceLst) {
		this.mDictActivity = dictActivity;
		this.voiceIdx = voiceIdx;
		this.voiceLst = voiceLst;
	}

	/**
	 * Returns true only on HTTP 200 with the whole body written. Any other status, or an
	 * exception, returns false. On an exception a partly written file at saveFilePath is removed,
	 * so the next run downloads it again.
	 */
	private boolean downloadFile(String fileURL, String saveFilePath)
			throws IOException {
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;

		try {
			URL url = new URL(fileURL);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.connect();
			int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Open input stream from the HTTP connection
				inputStream = httpConn.getInputStream();
				// Open output stream to a file on storage
				outputStream = new FileOutputStream(saveFilePath);

				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

				// Streams are closed here and again in finally. The finally block can throw
				// IOException, which doInBackground catches.
				outputStream.close();
				inputStream.close();
				httpConn.disconnect();
				return true;
			} else {
				httpConn.disconnect();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (outputStream != null) {
				new File(saveFilePath).delete();
			}
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return false;
	}

	private boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Download voice.idx if it doesn't exist
			boolean voiceIdxDownloaded = true;
			// An existing file is never downloaded again, whatever it contains.
			if (!fileExists(voiceIdx)) {
				voiceIdxDownloaded = downloadFile(baseURL_eng + "voice.idx",
						voiceIdx);
			}

			// Download voice.lst if it doesn't exist
			boolean voiceLstDownloaded = true;
			if (!fileExists(voiceLst)) {
				voiceLstDownloaded = downloadFile(baseURL_eng + "voice.lst",
						voiceLst);
			}

			// Return true if both files exist or were downloaded successfully
			return voiceIdxDownloaded && voiceLstDownloaded;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result != null && result) {
			System.out.println("Download complete.");
		} else {
			System.out.println("Download failed.");
		}
		// Cleared on every outcome so that a later download can start.
		mDictActivity.isDownloading.set(false);
	}
}
