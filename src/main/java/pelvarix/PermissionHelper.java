/*
 * Answers whether this app holds given Android permissions, using the package manager of a weakly
 * held context. The paired checks return summed flags and the single checks return booleans. All
 * of them go through isPermissionGranted, which returns false once the context has been collected
 * or the lookup throws.
 */
package pelvarix;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public final class PermissionHelper {
    /**
     * A weak reference, so holding the helper does not keep the Context alive; once it is cleared,
     * every check reports not granted.
     */
    public WeakReference<Context> contextRef;
    public PermissionHelper(final Context context) {
        this.contextRef = new WeakReference<>(context);
    }



    // 1 = read granted, 2 = write granted, 3 = both
    public int getStoragePermissions() {
        // Starts at 0, which is also the result when neither permission is granted or the context
        // is gone.
        int checkResult = 0;
        if (this.isPermissionGranted(true, "android.permission.READ_EXTERNAL_STORAGE")) {
            checkResult++;
        }
        if (this.isPermissionGranted(true, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            checkResult += 2;
        }
        return checkResult;
    }

    // 1 = coarse granted, 2 = fine granted, 3 = both
    public int getLocationPermissions() {
        int checkResult = 0;
        if (this.isPermissionGranted(true, "android.permission.ACCESS_COARSE_LOCATION")) {
            checkResult++;
        }
        if (this.isPermissionGranted(true, "android.permission.ACCESS_FINE_LOCATION")) {
            checkResult += 2;
        }
        return checkResult;
    }

    public boolean hasAccountsPermission() {
        return this.isPermissionGranted(true, "android.permission.GET_ACCOUNTS");
    }

    public boolean hasChangeWifiPermission() {
        return this.isPermissionGranted(true, "android.permission.CHANGE_WIFI_STATE");
    }

    public boolean hasNetworkStatePermission() {
        return this.isPermissionGranted(true, "android.permission.ACCESS_NETWORK_STATE");
    }

    public boolean hasPhoneStatePermission() {
        return this.isPermissionGranted(true, "android.permission.READ_PHONE_STATE");
    }

    public boolean hasWifiStatePermission() {
        return this.isPermissionGranted(true, "android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * With enough false, one granted permission suffices; otherwise every listed one must be
     * granted. Example: two permissions with one granted give true for enough=false and false for
     * enough=true. An empty list gives true either way, since 0 equals the length.
     */
    public final boolean isPermissionGranted(final boolean enough, final String... permissions) {

        if (this.contextRef != null && this.contextRef.get() != null) {
            int grantedCounts = 0;
            int permissionLength = 0;
            try {
                final PackageManager packageManager = contextRef.get().getPackageManager();
                final String pkgName = contextRef.get().getPackageName();
                for (String permission : permissions) {
                    // checkPermission is called here only to log its result; the decision uses the
                    // call on the next line.
                    Logger.debug("PermissionHelper", "packageManager.checkPermission(" + permission + ", " + pkgName + ") : " + packageManager.checkPermission(permission, pkgName));
                    if (packageManager.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED) {
                        grantedCounts += 1;
                    }
                }
                permissionLength = permissions.length;
                Logger.debug("PermissionHelper","grantedCounts : " + grantedCounts);
                Logger.debug("PermissionHelper","permissionLength : " + permissionLength);
            } catch (Exception e) {
                Logger.debug("PermissionHelper","isPermissionGranted exception, return false");
                return false;
            }

            if (grantedCounts > 0 && !enough) {
                return true;
            } else if (grantedCounts == permissionLength) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
