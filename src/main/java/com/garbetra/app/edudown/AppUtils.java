/*
 * Reads this app's installed versionCode through the package manager, falling back to 0 when
 * looking up its own package fails.
 */
package com.garbetra.app.edudown;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The installed versionCode of this app, or 0 if its package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details, which versionCode does not need.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
