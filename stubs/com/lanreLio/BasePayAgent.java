// Stand-in for the host framework's pay agent base: it loads the agent's fee file, keeps the
// activity, and hands each pay result to the host (here, the log).
package com.lanreLio;

import android.app.Activity;
import android.content.Intent;

import com.libVigame.VigameLog;

import unnamed.FeeInfo;
import unnamed.PayParams;

public abstract class BasePayAgent {

    protected Activity mActivity;
    protected FeeInfo mFeeInfo;
    private boolean inited;

    public boolean isInited() {
        return inited;
    }

    public boolean initFeeInfo(Activity activity) {
        mActivity = activity;
        FeeInfo feeInfo = new FeeInfo();
        if (!feeInfo.loadXmlFile(activity, getFeeInfoFileName())) {
            return false;
        }
        mFeeInfo = feeInfo;
        return true;
    }

    public void onInitFinish() {
        inited = true;
        VigameLog.i("BasePayAgent", "pay agent " + getPayType() + " init finished");
    }

    public void onPayFinish(PayParams params) {
        VigameLog.i("BasePayAgent", "onPayFinish id=" + params.getPayId() + " times=" + params.getPayTimes()
                + " result=" + params.getPayResult() + " reason=" + params.getReason());
    }

    public void onResume(Activity activity) {
    }

    public abstract boolean init(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void reportUserGameInfo(String gameUserId, String userName, int userLevel, String serverId,
            String serverName, String roleName, int money, int userVipLevel, String createRoleTime);

    public abstract int getPayType();

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();
}
