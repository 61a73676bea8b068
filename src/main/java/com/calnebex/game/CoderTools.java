/*
 * Asks the package manager for this app's own package info and returns its version name, or an
 * empty string when the package lookup fails.
 */
package com.calnebex.game;

import android.content.Context;
import android.content.pm.PackageManager;

public class CoderTools {

    /** The installed package's versionName. */
    public static String getBundleVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
