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
    // The returned client's concrete type comes from the Google Play services app set library.
    return new com.google.android.gms.internal.appset.h_2(context);
  }
}
