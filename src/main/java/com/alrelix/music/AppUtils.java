/*
 * Snapshots the installed-app list once when constructed and looks entries up by process name;
 * later installs stay invisible to that instance.
 */
package com.alrelix.music;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {

    private List<ApplicationInfo> appList;

    public AppUtils(Context context) {
        PackageManager pckMan = context.getPackageManager();
        appList = pckMan.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * First exact processName match wins; null input or no match gives null.
     */
    public ApplicationInfo getApplicationInfo(String processName) {
        if (processName == null) return null;

        for (ApplicationInfo info : appList) {
            if (processName.equals(info.processName)) {
                return info;
            }
        }
        return null;
    }
}
