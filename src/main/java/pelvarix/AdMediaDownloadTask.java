package pelvarix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * 
 * This AsyncTask downloads an ad media file into the cache and notifies the listener
 * of the result.
 * 
 */
public class AdMediaDownloadTask extends AbstractVponDownloadTask {

  /**
   * Where the media came from; passed back to the listener unchanged.
   */
  public enum DownloadSource {
    ONLINE, LOCAL;
  }

  public final DownloadListener listener;
  public String url;
  public DownloadSource cacheTask;

  public AdMediaDownloadTask(Context context, DownloadListener listener, DownloadCache cache) {
    super(context, cache);
    this.listener = listener;
  }

  /**
   * Sets the download source, the lister will be notified with this download source parameter.
   */
  public void setCacheTask(DownloadSource cacheTask) {
    this.cacheTask = cacheTask;
  }

  /**
   * Sets the Ad media URL. The listener will be notified with this url.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void onPostExecute(Boolean result) {
    // Success with a missing url or source is reported through onNoTask, not onDownloaded.
    if (result) {
      if (listener != null) {
        // error case: no cacheTask or no url
        if (cacheTask != null && url != null) {
          listener.onDownloaded(url, cacheTask);
        } else {
          listener.onNoTask();
        }
      }
    } else {
      if (listener != null) {
        listener.onDownloadFailed();
      }
    }
  }

  @Override
  public InputStream openStream(Object... params) throws IOException, NoSuchAlgorithmException,
      KeyStoreException, KeyManagementException {

    InputStream inStream = null;
    String urlStr = (String)params[0];
    // Null is possible here when the context was released.
    ResponseBody body = fetchResponseBody(urlStr);
    if (body != null) {
      inStream = body.byteStream();
    } else {
      // Throwing here turns a null body into a failed download result.
      throw new IOException("Obtained null response from image url: " + urlStr);
    }

    return inStream;
  }

  /**
   * A callback interface for the Ad media downloading status.
   * 
   */
  public interface DownloadListener {
    /**
     * Invoked when download successfully finished, and cached in local.
     */
    void onDownloaded(String url, DownloadSource type);

    /**
     * Invoked when download task is not provided downloadUrl or cacheTask data.
     */
    void onNoTask();

    /**
     * Invoked when download failed.
     */
    void onDownloadFailed();
  }

}
