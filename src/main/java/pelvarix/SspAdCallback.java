/*
 * Handles the HTTP response of an ad request and follows wrapper redirects until an ad is reached.
 * onResponse detects the document type and parses JSON or raw content into the shared AdResponse.
 * It then requests the wrapper URL again with itself as callback, stops at depth 5, or hands the
 * ad to the AdLoader. The same AdResponse field collects visited URLs and parse results, so an
 * instance carries state across every hop of a chain.
 */
package pelvarix;

import com.evrerio.ads.VponAdRequest;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SspAdCallback implements AdLoader.AdLoadListener, x9.b_2 {

  public AdLoader loader;
  /**
   * Shared across hops: loadAdResources records visited wrapper URLs here, and both parsers pass
   * this object to AdResponseParser.parse and store the result back.
   */
  public AdResponse adResponse;

  public SspAdCallback(AdLoader adLoader) {
    adResponse = new AdResponse();
    loader = adLoader;
  }

  public void loadAdResources(AdResponse adResponse) {
    // The URL is recorded before it is requested, so a later wrapper pointing back to it is not
    // followed again.
    this.adResponse.addVisitedUrl(adResponse.getWrapperUrl());
    loader.requestUrl(adResponse.getWrapperUrl(), this);
  }

  public void deliverAd(AdResponse adResponse) {
    loader.onAdResponse(adResponse);
  }

  public void reportError(VponAdRequest.VponErrorCode errorCode) {
    loader.onError(errorCode);
  }

  @Override
  public void onFailure(x9.a_2 call, Throwable t) {
    AdLogger.error("SspAdCallback", "onFailure("+t.getMessage()+")");

    reportError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
    return;
  }

  @Override
  public void onResponse(x9.a_2 call, retrofit2.n_2 response) {

    AdResponse adResponse = null;
    ResponseBody body = (ResponseBody)response.a();

    try {
      if (body != null) {
        String responseStr = body.string();
        AdLogger.debug("SspAdCallback", "responseStr : "+ responseStr);
        // Type 1 is parsed as JSON, 2 as raw content, and -99 is reported as an internal error.
        // Any other value leaves adResponse null and ends as NO_FILL.
        int docType = ResourceLoader.detectDocType(responseStr);
        AdLogger.debug("SspAdCallback", "docType : "+ docType);
        if (docType == 1) {
          adResponse = parseJsonAds(responseStr);
        } else if (docType == 2) {
          adResponse = parseRawAds(responseStr);
        } else if (docType == -99) {
          reportError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
          return;
        }

        if (adResponse == null) {
          reportError(VponAdRequest.VponErrorCode.NO_FILL);
          return;
        }

        // Follows a wrapper only if it is unvisited and fewer than 5 hops deep. Example: depth 4
        // with a new URL loads again, while depth 5 calls onRedirectLimitReached and reports
        // NO_FILL. An already visited URL at depth 2 falls through to delivery.
        if (adResponse.getWrapperUrl() != null
            && !adResponse.hasVisited(adResponse.getWrapperUrl()) && adResponse.getWrapperDepth() < 5) {
          loadAdResources(adResponse);
        } else if (adResponse.getWrapperDepth() >= 5) {
          loader.onRedirectLimitReached(adResponse);
          reportError(VponAdRequest.VponErrorCode.NO_FILL);
        } else {

          // When there is no wrapper to follow and no ad, neither deliverAd nor reportError is
          // called.
          if (adResponse.getAd() != null) {
            deliverAd(adResponse);
          }

        }
      } else {
        reportError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
        return;
      }
    } catch (IOException | JSONException e) {
      reportError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
      return;
    } finally {
      // Runs on every path, including the early returns, so the response body is always closed.
      if (body != null) body.close();
    }

    return;
  }

  /**
   * Parses the whole response text as ad content into the shared adResponse.
   */
  public final AdResponse parseRawAds(String responseStr) throws IOException {
    AdResponseParser parser = new AdResponseParser(responseStr);
    adResponse = parser.parse(adResponse);
    return adResponse;
  }

  /**
   * Only the first entry of ads is used. A missing status or errorMessage throws JSONException,
   * which onResponse turns into INTERNAL_ERROR, and a status other than "ok" returns null, which
   * becomes NO_FILL. With "ok" and an empty array, the shared adResponse is returned unchanged.
   */
  public final AdResponse parseJsonAds(String responseStr)
      throws JSONException, IOException {

    JSONObject jStatus = new JSONObject(responseStr);
    String status = jStatus.getString("status");
    String errorMsg = jStatus.getString("errorMessage");
    if( "ok".equals(status) ) {
      JSONArray jAds = jStatus.getJSONArray("ads");
      if (jAds.length() > 0) {
        JSONObject j = jAds.getJSONObject(0);
        String content = j.getString("content");

        AdResponseParser parser = new AdResponseParser(content);
        adResponse = parser.parse(adResponse);
      }

      return adResponse;
    }

    return null;
  }
}
