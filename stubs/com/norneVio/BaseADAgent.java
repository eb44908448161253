// Stand-in for the host framework's ad agent base: the host creates an agent, calls init with the
// game's activity, and then the load/open/close calls below.
package com.norneVio;

import android.app.Activity;

import com.libVigame.VigameLog;

public abstract class BaseADAgent {

    protected Activity mActivity;

    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    public void onInitFinish() {
        VigameLog.i("BaseADAgent", getAgentName() + " init finished");
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam param);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    public abstract void loadMsg(ADParam adParam);

    public abstract void openMsg(ADParam adParam);

    public abstract void closeMsg(ADParam adParam);
}
