/*
 * Runs a Vivo splash ad at launch and then hands control to SplashManager through removeSplash.
 * openSplash initialises the SDK when needed, requests the ad on the UI thread and starts a 6000
 * ms timer. The SDK callbacks report to ADManager with the stored ADParam. No ad, dismiss, click
 * and the timer all end in removeSplash, so one splash can reach it more than once.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.Timer;
import java.util.TimerTask;

public class VivoSplash implements SplashAdListener{
    private static final String TAG = "VivoSplash";
    /**
     * Stays null when the three-argument openSplash is called directly. The callbacks guard their
     * own calls on it, but still pass it to onADTJ.
     */
    private ADParam mADParam = null;
    /**
     * Kept only so onADClicked can cancel the timer.
     */
    private Timer timer = null;

    /**
     * Stores the param first, so the callbacks can report against it.
     */
    public void openSplash(String idConfig,String appId,String key,ADParam adparam){
        VigameLog.i(TAG,"openSplash - adparam="+adparam.toString());
        mADParam = adparam;
        openSplash(idConfig,appId,key);
    }

    public void openSplash(String idConfig,String appId,String key) {
        VigameLog.i(TAG,"openSplash - id = "+idConfig+" appId = "+appId +"  appKey = "+ key);
        // The SDK is initialised only with an appId and only if VivoADAPI is not inited yet.
        if(appId != null && !VivoADAPI.getInstance().isInited())
            VivoADAPI.getInstance().init(VigameLoader.mActivity,appId);
        // Without an appId or a non-empty position id, no ad is requested and the splash ends at
        // once; the timer below is still scheduled.
        if(appId != null && idConfig!=null && idConfig.length() > 0) {
            fetchSplashAD(VigameLoader.mActivity,idConfig, this);
        }
        else {
            removeSplash();
        }

        // The 6000 ms timer forces an exit even if the SDK never calls back. It is cancelled on a
        // click; otherwise it fires once, also after a normal dismiss, and then ends its thread.
        final Timer splashTimer = new Timer();
        timer = splashTimer;
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                splashTimer.cancel();
                removeSplash();
            }
        },6000);
    }

    private void removeSplash() {
        VigameLog.i(TAG,"removeSplash");
        SplashManager.getInstance().onEnterMainActivity(VigameLoader.mActivity);
    }

    private VivoSplashAd  vivoSplashAd;

    /**
     * Requests the ad on the UI thread with a 3000 ms fetch timeout, well inside the 6000 ms
     * timer, and uses the app's label and version name as title and description.
     */
    private void fetchSplashAD(final Activity activity, final String posId, SplashAdListener adListener) {
        VigameLog.i(TAG,"fetchSplashAD,posId="+posId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
                //发起广告请求时的超时时间
                builder.setFetchTimeout(3000);

                //应用名称和版本号
                try {
                    PackageInfo packageInfo = VigameLoader.mActivity.getPackageManager().getPackageInfo(VigameLoader.mActivity.getPackageName(),0);
                    builder.setAppTitle(packageInfo.applicationInfo.loadLabel(VigameLoader.mActivity.getPackageManager()).toString());
                    builder.setAppDesc(packageInfo.versionName);

                    // Passes 2 for landscape and 1 for portrait.
                    if (!VigameLoader.isScreenPortrait()) {
                        builder.setSplashOrientation(2);
                    } else {
                        builder.setSplashOrientation(1);
                    }

                    // This sleep runs on the UI thread, so it blocks that thread for 150 ms before
                    // the ad is created.
                    Thread.sleep(150);

                    // Kept so onNoAD can close the ad before leaving.
                    vivoSplashAd = new VivoSplashAd(activity, adListener, builder.build());
                    vivoSplashAd.loadAd();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onADDismissed() {
        VigameLog.d(TAG, "onADDismissed");
        removeSplash();
    }

    @Override
    public void onNoAD(AdError adError) {
        VigameLog.d(TAG, "onNoAD:" + adError.getErrorMsg());
        // Reports the load failure with (0, 0), closes the ad if one was created, and leaves the
        // splash.
        ADManager.getInstance().onADTJ(mADParam,0,0);
        if(vivoSplashAd != null){
            vivoSplashAd.close();
        }
        removeSplash();
    }

    @Override
    public void onADPresent() {
        VigameLog.d(TAG, "onADPresent");
        // A shown ad is reported twice, with (0, 1) and then (1, 1).
        ADManager.getInstance().onADTJ(mADParam,0,1);
        ADManager.getInstance().onADTJ(mADParam,1,1);
        if(mADParam != null)
            mADParam.openSuccess();
    }

    @Override
    public void onADClicked() {
        // A click cancels the timer, so only this callback's removeSplash runs.
        if(timer != null)
            timer.cancel();
        VigameLog.d(TAG, "onADClicked");
        ADManager.getInstance().onADTJ(mADParam,2,1);
        if(mADParam != null)
            mADParam.onClicked();
        removeSplash();
    }
}
