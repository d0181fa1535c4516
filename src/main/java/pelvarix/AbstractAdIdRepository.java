/*
 * Base class that holds the weak context reference and the shared preferences used by AdIdSource
 * implementations.
 */
package pelvarix;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public abstract class AbstractAdIdRepository implements AdIdSource {

  public WeakReference<Context> contextRef;
  public SharedPreferences prefs;

}
