// Stand-in for the host framework's splash manager: leaving the splash enters the game.
package com.norneVio;

import android.app.Activity;

import com.libVigame.VigameLog;

public class SplashManager {

    private static final SplashManager instance = new SplashManager();

    public static SplashManager getInstance() {
        return instance;
    }

    public void onEnterMainActivity(Activity activity) {
        VigameLog.i("SplashManager", "onEnterMainActivity: the game is entered");
    }
}
