// Stand-in for the vivo mobile-ad SDK's native ad: a load answers later on the UI thread with the
// ad put on VivoAdManager for the position id, or with onNoAD.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.Collections;

public class VivoNativeAd {

    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeResponse ad = VivoAdManager.getAd(params.positionId);
                if (ad == null) {
                    listener.onNoAD(new AdError(40218, "no ad for position " + params.positionId));
                } else {
                    ad.setListener(listener);
                    listener.onADLoaded(Collections.singletonList(ad));
                }
            }
        });
    }
}
