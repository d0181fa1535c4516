/*
 * Interface for getting the app set ID as a Play services Task.
 */
package appset;

public interface AppSetIdClient {
  com.google.android.gms.tasks.Task getAppSetId();
}
