package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.nativead.NativeResponse;

import java.util.List;

/**
 * Shows a loaded native ad as a full-screen splash over the game's activity: its picture (the
 * icon bitmap until the picture arrives), its title and a skip control. It closes by itself after
 * SHOW_TIME ms, on skip, or when the agent closes it on a click; closing enters the game.
 */
public class VivoNativeSplash {
    private static final String TAG = "VivoNativeSplash";
    private static final int SHOW_TIME = 5000;

    /** True only while a native splash is on the screen. */
    public static boolean isAdOpen = false;

    /**
     * Posts to the main looper, so autoClose always runs on the UI thread, where the views live.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout splashView;
    private ADParam mADParam;
    /**
     * One instance is shared by postDelayed and removeCallbacks; removeCallbacks only finds this
     * same instance.
     */
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            closeAD(true);
        }
    };

    /**
     * Builds views, so it must run on the UI thread. The given bitmap shows at once. The first
     * picture URL, if there is one, replaces it when it loads.
     */
    public void openSplash(ADParam adParam, NativeResponse response, Bitmap bitmap) {
        VigameLog.i(TAG, "openSplash " + adParam.getId());
        Activity activity = VigameLoader.mActivity;
        mADParam = adParam;
        splashView = new FrameLayout(activity);
        splashView.setBackgroundColor(Color.WHITE);

        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        splashView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        List<String> imgUrl = response.getImgUrl();
        // An empty list, or a null list or first entry, keeps the given bitmap; only the first URL
        // is ever loaded.
        if (imgUrl != null && imgUrl.size() > 0 && imgUrl.get(0) != null) {
            new NormalLoadPictrue(activity).getPicture(imgUrl.get(0), new NormalLoadPictrue.PicLoadListener() {
                @Override
                public void onLoaded(Bitmap picture) {
                    image.setImageBitmap(picture);
                }

                @Override
                public void onFail() {
                    VigameLog.i(TAG, "picture failed, the icon stays");
                }
            });
        }

        TextView title = new TextView(activity);
        title.setText(response.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        splashView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAD(true);
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        // The whole splash is registered for ad clicks. Skip has its own click listener, so a tap
        // on skip goes to that listener.
        response.registerView(splashView, null);
        activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isAdOpen = true;
        // SHOW_TIME is 5000 ms. After it, autoClose reports the close and enters the game.
        handler.postDelayed(autoClose, SHOW_TIME);
        ADManager.getInstance().onADTJ(adParam, 1, 1);
        adParam.openSuccess();
    }

    /**
     * Takes the splash off the screen and enters the game. setClosed tells the host that the ad
     * closed; a click passes false, as the click itself is reported.
     */
    public void closeAD(boolean setClosed) {
        // Removed before the null check, so a pending auto-close cannot fire after an early close.
        handler.removeCallbacks(autoClose);
        if (splashView == null) {
            return;
        }
        VigameLog.i(TAG, "closeAD");
        // A splash already off its parent is not removed again.
        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        // With splashView null, any later close returns early, so the game is entered only once.
        splashView = null;
        isAdOpen = false;
        if (setClosed) {
            mADParam.setStatusClosed();
        }
        // Every close that gets past the null check enters the game, whether or not it reported
        // the close.
        SplashManager.getInstance().onEnterMainActivity(VigameLoader.mActivity);
    }
}
