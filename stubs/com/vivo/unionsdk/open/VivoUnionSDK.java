// Stand-in for the vivo union (pay and sign-in) SDK: a billing service, not served here. A pay
// answers unpaid, unless a test's own call has set the next answer; the exit asks the player.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static boolean nextPayResult;
    private static String nextResultCode = "-1";

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug);
    }

    /** For tests only: the answer of the next pay (then unpaid again); a null code gives none. */
    public static void answerNextPay(boolean payResult, String resultCode) {
        nextPayResult = payResult;
        nextResultCode = resultCode;
    }

    public static void pay(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        Log.i(TAG, "pay " + info.toMapParams());
        final boolean payResult = nextPayResult;
        final String resultCode = nextResultCode;
        answerNextPay(false, "-1");
        if (resultCode == null) {
            return; // the pay page went away with no answer
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(info.toMapParams().get("transNo"), payResult, resultCode);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }
}
