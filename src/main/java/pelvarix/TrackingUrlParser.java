package pelvarix;

import android.net.Uri;

/**
 * Reads the uid, ad, vid_tid and e query parameters of a tracking url.
 */

public class TrackingUrlParser {

    /**
     * Uri.parse does not validate its input; each getQueryParameter call returns null when that
     * key is absent.
     */
    public TrackingUrlParser(String trackingUrl) {
            Uri uri = Uri.parse(trackingUrl);
            uri.getQueryParameter("uid");
            uri.getQueryParameter("ad");
            uri.getQueryParameter("vid_tid");
            uri.getQueryParameter("e");
    }
}
