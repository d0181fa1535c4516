/*
 * Background task that loads media into a DownloadCache. doInBackground opens a stream through the
 * subclass's openStream and copies it into a temp file in the cache directory. It then feeds that
 * file to the cache, keyed by the String in params[0]. The temp file is always deleted afterward,
 * and any failure is logged and yields false.
 */
package pelvarix;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

public abstract class AbstractVponDownloadTask extends AsyncTask<Object, Void, Boolean> {

  /**
   * Held weakly, so get() can return null once the context is collected; fetchResponseBody then
   * passes null to the client factory.
   */
  public final WeakReference<Context> contextRef;
  /**
   * May be null, and loadCachedFile then returns false. copyToTempFile needs the cache's directory
   * first, so a null cache makes doInBackground catch the failure and return false.
   */
  public final DownloadCache cache;

  public AbstractVponDownloadTask(Context context, DownloadCache cache) {
    this.contextRef = new WeakReference<>(context);
    this.cache = cache;
  }

  // override this method to open different source streams.
  public abstract InputStream openStream(Object... params)
      throws IOException, NoSuchAlgorithmException, KeyStoreException,
      KeyManagementException ;

  public final ResponseBody fetchResponseBody(String url)
      throws IOException, NoSuchAlgorithmException,
      KeyStoreException, KeyManagementException {
    // Builds an HTTP client from the current context, asks the API service to download the URL,
    // and returns the call result's body cast to ResponseBody.
    return (ResponseBody) ApiServiceFactory.create(HttpClientProvider.createClient(contextRef.get())).download(url).a();
  }

  public final boolean loadCachedFile(String url, File videoFile)
      throws FileNotFoundException {
    if (cache == null) {
      return false;
    }

    // Streams the temp file's bytes into the cache under the URL key; the boolean from put becomes
    // the task result.
    BufferedInputStream input = new BufferedInputStream(new FileInputStream(videoFile));
    boolean savedSource = cache.put(url, input);
    StreamUtils.closeQuietly(input);
    return savedSource;
  }

  /**
   * Writes the input stream content to a temp file under the cache directory; the input stream
   * is closed when this method finishes.
   */
  public final File copyToTempFile(InputStream inputStream) throws IOException {
    // File.createTempFile gives a unique name inside the cache directory, so tasks running at the
    // same time do not overwrite each other's staging file.
    File f = File.createTempFile("pelvarix-video-tmp", null, cache.getCacheDir());
    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(f));
    try {
      StreamUtils.copy(inputStream, output, 70000000L);
    } catch (IOException e) {
      // A partial copy is removed before the exception is rethrown, so no half-written file is
      // left in the cache directory.
      f.delete();
      AdLogger.error("AbstractVponDownloadTas", "(for cache) copyInputStreamToTempFile throw IOException:", e);
      throw e;
    } finally {
      StreamUtils.closeQuietly(inputStream);
      StreamUtils.closeQuietly(output);
    }

    return f;
  }

  @Override
  public Boolean doInBackground(Object... params) {
    boolean savedSource = false;
    InputStream videoInput = null;
    File videoFile = null;
    try {
      videoInput = openStream(params);

      videoFile = copyToTempFile(videoInput);
      // params[0] must be a String, and it becomes the cache key; AdMediaDownloadTask's openStream
      // also reads it as the download URL.
      savedSource = loadCachedFile((String)params[0], videoFile);
    } catch (Exception e) {
      AdLogger.error("AbstractVponDownloadTas", e.getMessage(), e);
    } finally {
      // The temp file is only a staging copy and is removed whether or not the cache accepted it.
      if (videoFile != null) {
        videoFile.delete();
      }
      if (videoInput != null) {
        try {
          videoInput.close();
        } catch (IOException e) {
        }
      }
    }

    return savedSource;
  }

}
