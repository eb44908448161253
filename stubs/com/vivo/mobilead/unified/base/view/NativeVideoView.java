// Stand-in for the vivo mobile-ad SDK's video view: a plain black view; it renders no video, and
// start() only tells its listener that the video started.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends View {

    private MediaListener mediaListener;

    public NativeVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void start() {
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }
}
