/*
 * Builds one Retrofit builder on an OkHttp client that adds a header interceptor and cookie
 * storage, does not follow redirects, and times out connect and read after 3000 ms. Its TLS trust
 * manager checks the leaf certificate's validity dates before deferring to the platform default.
 * getInstance caches one client per base url. Each request sets the builder's base url to its own
 * scheme and host, builds a fresh ApiService and passes the full url on; failures are logged and
 * give null or nothing.
 */
package pelvarix;

import android.net.Uri;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public final class RetrofitClient {

    /**
     * Cache used by getInstance, replaced whenever a different base url is requested.
     */
    public static RetrofitClient instance;

    /**
     * Static, so it holds the base url of the most recently constructed client, which getInstance
     * compares against.
     */
    public static String baseUrl;
    public HostnameVerifier hostnameVerifier;
    public retrofit2.Retrofit.Builder retrofitBuilder;

    public RetrofitClient(String baseUrl) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RetrofitClient.baseUrl = baseUrl;

        // Must be assigned before createDefaultClient runs, because that method reads this field
        // when it configures OkHttp.
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        retrofitBuilder = new retrofit2.Retrofit.Builder();
        HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor(baseUrl);
        CookieJar mCookieStorage = new CookieStorage();

        // This builder and its client serve every later request made through this instance.
        retrofitBuilder.client(createDefaultClient(
                mHeaderInterceptor,
                false,
                mCookieStorage));
    }

    /**
     * Example: the first call with A creates a client, a second call with A returns it, and a call
     * with B builds a new one and replaces the cache, so a later call with A builds again. If the
     * cached client was built with a null base url, any later url reuses it.
     */
    public static RetrofitClient getInstance(String baseUrl)
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        Logger.log("RetrofitClient", "instance is null ? " + (instance == null));

        if (instance != null && (RetrofitClient.baseUrl == null || RetrofitClient.baseUrl.equals(baseUrl))) {
            return instance;
        } else {
            Logger.log("RetrofitClient", "create a new instance");
            instance = new RetrofitClient(baseUrl);
            return instance;
        }
    }

    /**
     * Wraps only the first manager from the factory, and the cast throws ClassCastException if
     * that one is not an X509TrustManager. The returned array always holds exactly one manager.
     */
    public final TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager delegate = (X509TrustManager) trustManagers[0];

        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // For a non-empty chain, the leaf certificate's dates are checked first,
                        // so an expired or not-yet-valid certificate is rejected before the
                        // delegate runs. The exception is logged and rethrown unchanged.
                        try {
                            if (chain != null && chain.length > 0)
                                chain[0].checkValidity();
                            delegate.checkClientTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Logger.e("checkClientTrusted", e.toString());
                            throw e;
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // Applies the same date check, delegation and rethrow to server chains.
                        try {
                            if (chain != null && chain.length > 0)
                                chain[0].checkValidity();
                            delegate.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Logger.e("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return delegate.getAcceptedIssuers();
                    }
                }
        };
    }

    /**
     * Returns what execute yields, or null when there is no builder or when building or running
     * the call throws.
     */
    public retrofit2.Response fetchResponse(String url) {

        if (retrofitBuilder == null) {
            return null;
        }

        try {
            String newBaseUrl = buildBaseUrl(url);
            return retrofitBuilder.baseUrl(newBaseUrl)
                    .build().create(ApiService.class)
                    .getContent(url)
                    .execute();
        } catch (Exception e) {
            Logger.log("RetrofitClient", "Response<ResponseBody> getResponse(String url) fail");
            return null;
        }

    }

    public final OkHttpClient createDefaultClient(Interceptor customInterceptor, boolean isFollowRedirect, CookieJar cookieStorage)
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        Logger.d("RetrofitClient", "getDefaultClient(isFollowRedirect:" + String.valueOf(isFollowRedirect) + ") invoked!!");

        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // certificates.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        TrustManager[] trustManagersArray = trustManagerFactory.getTrustManagers();

        final TrustManager[] finalTrustManagers = wrapTrustManagers(trustManagersArray);

        if (finalTrustManagers.length != 1 || !(finalTrustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(finalTrustManagers));
        }

        // The same wrapped manager goes to both the SSLContext and OkHttp, so both use one trust
        // policy.
        final X509TrustManager finalTrustManager = (X509TrustManager) finalTrustManagers[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");

        sslContext.init(null, finalTrustManagers, null);

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        return new OkHttpClient.Builder()
                .addInterceptor(customInterceptor)
                .followRedirects(isFollowRedirect)
                .sslSocketFactory(sslSocketFactory, finalTrustManager)
                .cookieJar(cookieStorage)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(hostnameVerifier)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .build();
    }

    public final String buildBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * Gives the callback to the call and returns at once. If building the call throws, the error
     * is only logged and this method does not invoke the callback.
     */
    public void enqueueGet(String url, x9.b_2 callback) {
        if (retrofitBuilder == null) {
            return;
        }

        try {
            String newBaseUrl = buildBaseUrl(url);
            retrofitBuilder.baseUrl(newBaseUrl)
                    .build().create(ApiService.class)
                    .getContent(url)
                    .T(callback);
        } catch (Exception e) {
            Logger.log("RetrofitClient", "getResponse(String url, Callback<ResponseBody> callback) fail");
        }
    }

    /**
     * Sends jsonBody with media type application/json, with the same base url handling and logging
     * as enqueueGet.
     */
    public void enqueuePost(String url, String jsonBody, x9.b_2 callback) {
        if (retrofitBuilder == null) return;

        try {
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, jsonBody);

            retrofitBuilder.baseUrl(buildBaseUrl(url))
                    .build().create(ApiService.class)
                    .postContent(url, body)  // 直接傳 RequestBody
                    .T(callback);
        } catch (Exception e) {
            Logger.log("RetrofitClient", "getResponse(String url, String body, Callback<ResponseBody> callback)");
        }
    }


    /**
     * Both methods receive the full request url from the callers, and postContent also carries the
     * JSON body.
     */
    public interface ApiService {
        @y9.f_2
        x9.a_2 getContent(@y9.y_2 String url);

        @y9.o_2
        x9.a_2 postContent(@y9.y_2 String url, @y9.a_2 RequestBody body);
    }

}
