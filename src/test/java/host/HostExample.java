/*
 * Drives the pay and ad agents through one phone-sized game activity as a host would, printing
 * each outcome with a "[host]" prefix instead of asserting it. The steps run in order on the same
 * activity: the application and pay agents, two payments through a local PayServer, a cancelled
 * exit dialog, a vivo splash, native interstitial, banner, msg and splash ads, an msg from the M
 * agent, a stroke text view, and finally a confirmed exit. Each ad is first registered with
 * Host.putAd, because the stub VivoAdManager answers only position ids that were put on it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.lanreLio.PayAgents.VivoAgent;
import com.lanreLio.PayAgents.VivoApplicationAgent;
import com.norneVio.ADAgents.VivoNativeAgent;
import com.norneVio.ADAgents.VivoNativeMAgent;
import com.norneVio.ADAgents.VivoSplash;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.VivoStrokeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import payserver.PayServer;
import unnamed.PayParams;
import unnamed.VivoSdkManager;

/** The host's part: it loads the agents into a phone-sized game activity and calls each job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HostExample {

    private static void say(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * The wait treats a pay result of -1 as no answer yet; if 10 s pass without an answer,
     * idleUntil returns false unnoticed and the printed result is whatever was set by then.
     */
    private static PayParams pay(VivoAgent agent, Activity activity, int id, int price) throws Exception {
        PayParams params = new PayParams();
        params.setContext(activity);
        params.setPayId(id);
        params.setPayPrice(price);
        agent.pay(activity, params);
        Host.idleUntil(() -> params.getPayResult() != -1);
        say("pay item " + id + " (" + price + " fen): result " + params.getPayResult() + ", reason " + params.getReason());
        return params;
    }

    /**
     * A view id found anywhere under the window counts as on screen; calling this before and after
     * each close shows whether the ad view came and then went.
     */
    private static void onScreen(Activity activity, String what, int viewId) {
        say(what + " on screen: " + (activity.findViewById(viewId) != null));
    }

    @Test
    public void run() throws Exception {
        Activity activity = Host.startGame();
        View content = activity.findViewById(android.R.id.content);
        say("game activity " + content.getResources().getDisplayMetrics().widthPixels + "x"
                + content.getResources().getDisplayMetrics().heightPixels + " px");

        VivoApplicationAgent applicationAgent = new VivoApplicationAgent();
        applicationAgent.onCreate(activity.getApplication());
        say("VivoApplicationAgent inited: " + applicationAgent.isInited());

        VivoAgent payAgent = new VivoAgent();
        say("VivoAgent init: " + payAgent.init(activity));
        // The agent's network calls go through the local server acting as an HTTP proxy, and the
        // server is stopped only after both payments have answered.
        PayServer payServer = new PayServer();
        payServer.useAsHttpProxy();
        pay(payAgent, activity, 1, 600);
        pay(payAgent, activity, 9, 100);
        payServer.stop();

        VivoSdkManager.getInstance().openExitGame();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        say("exit dialog showing: " + exit.isShowing() + ", the player cancels");
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling for zero time runs the work the button click posted without moving the clock
        // forward.
        Host.idleFor(0);

        Host.putAd("splash-pos", 2, null);
        ADParam splash = new ADParam(1, "splash-pos");
        new VivoSplash().openSplash("splash-pos", "100000001", "key", splash);
        // The status is read at once, without idling the looper, so it shows only what openSplash
        // set before returning.
        say("VivoSplash: " + splash.getStatus());

        // Two temporary PNG files, a 64x64 icon and a 600x300 image, given as file URLs that the
        // stub picture loader opens with URL.openStream.
        String icon = Host.picture(64, 64);
        String image = Host.picture(600, 300);
        VivoNativeAgent nativeAgent = new VivoNativeAgent();
        nativeAgent.init(activity);
        nativeAgent.loadAdSource(new ADSourceParam("100000001"));
        Host.putAd("plaque-pos", 2, icon, image);
        // Host.load idles 5 s and then waits until the status leaves "none", so the printed status
        // is the load answer, or "none" on a timeout.
        ADParam plaque = Host.load(nativeAgent::loadIntersitial, 2, "plaque-pos");
        say("load plaque-pos: " + plaque.getStatus());
        nativeAgent.openIntersitial(plaque);
        Host.idleFor(100);
        onScreen(activity, "interstitial " + plaque.getStatus(), R.id.iv_image);
        nativeAgent.closeIntersitial(plaque);
        onScreen(activity, "interstitial " + plaque.getStatus(), R.id.iv_image);

        Host.putAd("banner-pos", 2, icon, image);
        ADParam banner = Host.load(nativeAgent::loadBanner, 3, "banner-pos");
        say("load banner-pos: " + banner.getStatus());
        nativeAgent.openBanner(banner);
        // The banner's pictures load on another thread and answer on the UI thread, so the check
        // waits for the close button to appear.
        Host.idleUntil(() -> activity.findViewById(R.id.img_close) != null);
        onScreen(activity, "banner " + banner.getStatus(), R.id.img_close);
        nativeAgent.closeBanner(banner);
        onScreen(activity, "banner " + banner.getStatus(), R.id.img_close);

        Host.putAd("msg-pos", 2, icon, image);
        ADParam msg = Host.load(nativeAgent::loadMsg, 4, "msg-pos");
        say("load msg-pos: " + msg.getStatus());
        // Values are given as strings; ADParam.getValue returns an empty string for any key never
        // set, such as height here.
        msg.setValue("width", "720");
        msg.setValue("x", "0");
        msg.setValue("y", "300");
        nativeAgent.openMsg(msg);
        onScreen(activity, "msg " + msg.getStatus(), R.id.rl_adContent);
        nativeAgent.closeMsg(msg);
        onScreen(activity, "msg " + msg.getStatus(), R.id.rl_adContent);

        // From here on the shadow application answers checkSelfPermission for storage writes as
        // granted.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.putAd("native-splash-pos", 2, icon, image);
        ADParam nativeSplash = Host.load(nativeAgent::loadSplash, 5, "native-splash-pos");
        say("load native-splash-pos: " + nativeSplash.getStatus());
        nativeAgent.openSplash(nativeSplash);
        say("native splash " + nativeSplash.getStatus() + ", showing " + VivoNativeSplash.isAdOpen
                + ", back key consumed " + nativeAgent.onBackPressed());
        // Advancing the clock 5000 ms runs any delayed messages due in that span, so the second
        // print shows whether the splash closed on its own.
        Host.idleFor(5000);
        say("native splash after 5 s: " + nativeSplash.getStatus() + ", showing " + VivoNativeSplash.isAdOpen);

        VivoNativeMAgent nativeMAgent = new VivoNativeMAgent();
        nativeMAgent.init(activity);
        nativeMAgent.loadAdSource(new ADSourceParam("100000001"));
        // Material mode 4 is the video kind, according to the NativeResponse stub's field comment.
        Host.putAd("m-msg-pos", 4, icon, image);
        ADParam mMsg = Host.load(nativeMAgent::loadMsg, 6, "m-msg-pos");
        say("load m-msg-pos: " + mMsg.getStatus());
        mMsg.setValue("width", "720");
        mMsg.setValue("height", "600");
        nativeMAgent.openMsg(mMsg);
        onScreen(activity, "VivoNativeMAgent msg " + mMsg.getStatus(), R.id.title_tv);
        nativeMAgent.closeMsg(mMsg);
        onScreen(activity, "VivoNativeMAgent msg " + mMsg.getStatus(), R.id.title_tv);

        VivoStrokeTextView word = new VivoStrokeTextView(activity);
        word.setText("胜利");
        ((ViewGroup) content).addView(word);
        // The 100 ms idle lets the added view go through layout, so the width and height printed
        // next are no longer zero.
        Host.idleFor(100);
        say("VivoStrokeTextView shows \"" + word.getText() + "\" " + word.getWidth() + "x" + word.getHeight() + " px");

        VivoSdkManager.getInstance().openExitGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(0);
        // This time the positive button confirms the exit, and isFinishing reports whether that
        // finished the game activity.
        say("exit confirmed, game activity finishing: " + activity.isFinishing());
    }
}
