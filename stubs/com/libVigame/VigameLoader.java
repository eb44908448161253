// Stand-in for the host framework's loader: it holds the game's activity, which the host sets.
package com.libVigame;

import android.app.Activity;
import android.content.res.Configuration;

public class VigameLoader {

    public static Activity mActivity;

    public static boolean isScreenPortrait() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
