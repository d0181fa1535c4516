package appset;

import android.content.Context;

/**
 * Creates an {@link AppSetIdClient} for a {@link Context}.
 */
public abstract class AppSetIdFactory {

  /**
   * Returns an {@link AppSetIdClient} for the provided {@link Context}
   *
   * @param context An Android context.
   * @return An app set ID client for the provided context.
   */
  public static AppSetIdClient create(Context context) {
    // The Google Play services app set library is not part of this build, so the ID cannot be
    // read: the client's result fails as the library's does when the API is not available.
    return new AppSetIdClient() {
      @Override
      public com.google.android.gms.tasks.Task getAppSetId() {
        return com.google.android.gms.tasks.Tasks.forException(new com.google.android.gms.common.api.ApiException(
            new com.google.android.gms.common.api.Status(com.google.android.gms.common.api.CommonStatusCodes.API_NOT_CONNECTED)));
      }
    };
  }
}
