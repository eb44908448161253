// Stand-in for the host framework's ad manager: it logs the ad statistics and puts each ad view on
// the game activity's screen under its kind ("banner50", "msg", "plaque"), one view a kind.
package com.norneVio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.util.HashMap;
import java.util.Map;

public class ADManager {

    private static final String TAG = "ADManager";
    private static final ADManager instance = new ADManager();
    private final Map<String, View> shown = new HashMap<>();

    public static ADManager getInstance() {
        return instance;
    }

    /** type 0 load, 1 show, 2 click; result 1 success, 0 failure. */
    public void onADTJ(ADParam param, int type, int result) {
        VigameLog.i(TAG, "onADTJ type=" + type + " result=" + result + " param=" + param);
    }

    public void addView(String kind, View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(kind, view, params);
    }

    public void addView(String kind, View view, FrameLayout.LayoutParams params) {
        closeAd(kind);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout content = VigameLoader.mActivity.findViewById(android.R.id.content);
        content.addView(view, params);
        shown.put(kind, view);
        VigameLog.i(TAG, "addView " + kind);
    }

    public void addPlaque(View view, ADParam param, FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        addView("plaque", view, params);
    }

    public void closeAd(String kind) {
        View view = shown.remove(kind);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            VigameLog.i(TAG, "closeAd " + kind);
        }
    }
}
