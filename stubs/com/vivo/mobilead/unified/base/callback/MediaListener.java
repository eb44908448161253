// Stand-in for the vivo mobile-ad SDK's video listener.
package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.AdError;

public interface MediaListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoPlay();

    void onVideoError(AdError adError);

    void onVideoCompletion();
}
