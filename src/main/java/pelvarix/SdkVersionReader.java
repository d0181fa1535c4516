/*
 * Reads the app's target SDK level through a weakly held context that must already be set,
 * returning -1 when the package lookup fails.
 */
package pelvarix;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public abstract class SdkVersionReader {

    public PermissionHelper adRequestInfo;

    public WeakReference<Context> contextRef;

    public final int getTargetSdkVersion() {
        try {
            return contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

}
