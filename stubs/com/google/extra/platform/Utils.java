// Stand-in for the host framework's platform utilities: the project id that the host sets, and
// the device id, both used in the store order number.
package com.google.extra.platform;

import android.provider.Settings;

import com.libVigame.VigameLoader;

public class Utils {

    public static String prjid = "0";

    public static String get_prjid() {
        return prjid;
    }

    public static String get_imei() {
        String id = Settings.Secure.getString(VigameLoader.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
