// Stand-in for the vivo mobile-ad SDK's manager: an ad service, not served here. The host (the
// example, or a test) puts the ad that a position id answers with; a load of any other position
// id finds no ad.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;
import java.util.Map;

public class VivoAdManager {

    private static final VivoAdManager instance = new VivoAdManager();
    private static final Map<String, NativeResponse> ads = new HashMap<>();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, String appId) {
        Log.i("VivoAdManager", "init appId=" + appId);
    }

    /** The host's side: the ad that loads of this position id answer with (null: none). */
    public static void putAd(String positionId, NativeResponse ad) {
        ads.put(positionId, ad);
    }

    public static NativeResponse getAd(String positionId) {
        return ads.get(positionId);
    }
}
