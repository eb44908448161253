// Stand-in for the vivo mobile-ad SDK's loaded native ad. The host fills the public fields with
// the ad's content; a click on a registered view reaches the loading listener's onClick.
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

public class NativeResponse {

    public String title;
    public String desc;
    public String iconUrl;
    public List<String> imgUrl;
    public int[] imgDimensions;
    /** 1 three images, 2 big image, 3 small image, 4 video, -1 unknown. */
    public int materialMode = -1;
    /** 1 web site, 2 app download, 8 quick app. */
    public int adType = 1;
    public int appStatus;
    public Bitmap adLogo;
    public String adMarkUrl;
    public String adMarkText;
    public String adTag;
    private NativeAdListener listener;

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getIconUrl() { return iconUrl; }
    public List<String> getImgUrl() { return imgUrl; }
    public int[] getImgDimensions() { return imgDimensions; }
    public int getMaterialMode() { return materialMode; }
    public int getAdType() { return adType; }
    public int getAPPStatus() { return appStatus; }
    public Bitmap getAdLogo() { return adLogo; }
    public String getAdMarkUrl() { return adMarkUrl; }
    public String getAdMarkText() { return adMarkText; }
    public String getAdTag() { return adTag; }

    public void registerView(View view, View button) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeResponse.this);
            }
        };
        view.setOnClickListener(click);
        if (button != null) {
            button.setOnClickListener(click);
        }
    }

    public void registerView(View view, View button, NativeVideoView videoView) {
        registerView(view, button);
    }
}
