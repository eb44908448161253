/*
 * Robolectric tests of the vivo native ad agent on a 360dp by 640dp xxhdpi screen, which is 1080
 * px wide. Host.putAd places an ad for a position with a numeric mode, an icon and pictures made
 * by Host.picture. Each test passes a load method to Host.load and reads the ADParam it returns,
 * checking its status: none, loadSuccess, loadFail, opened, openFail or closed. The tests cover
 * SDK init on load, the native splash and its storage permission, the interstitial and its
 * material modes, the banner, and the msg ad's placement.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VivoNativeAgentTest {

    private Activity activity;
    private ViewGroup content;
    private final VivoNativeAgent agent = new VivoNativeAgent();
    private String icon;
    private String image;
    /**
     * A file URL whose picture cannot be loaded, used to make picture loads fail.
     */
    private static final String MISSING = "file:/nonexistent/ad.png";

    @Before
    public void setUp() throws Exception {
        activity = Host.startGame();
        content = activity.findViewById(android.R.id.content);
        agent.init(activity);
        // A 64 x 64 icon and a 600 x 300 picture; the 2:1 ratio of the picture is what the
        // interstitial height check relies on.
        icon = Host.picture(64, 64);
        image = Host.picture(600, 300);
    }

    @Test
    public void loadAdSourceOfBothNativeAgentsInitsTheSdkUnlessItIsInited() throws Exception {
        // Clears the VivoADAPI singleton by reflection, so the ad SDK counts as not inited for
        // both agents.
        Field instance = VivoADAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a game whose splash has not inited the ad SDK yet
        agent.loadAdSource(new ADSourceParam("app-native"));
        VivoNativeMAgent mAgent = new VivoNativeMAgent();
        mAgent.init(activity);
        mAgent.loadAdSource(new ADSourceParam("app-native-m"));
        assertTrue(Host.logged("VivoAdManager", "init appId=app-native"));
        assertTrue(Host.logged("VivoAdManager", "init appId=app-native-m"));
        // Once the singleton is set up again with the splash app id, a later load must not init
        // the SDK a second time.
        VivoADAPI.getInstance().init(activity, "app-splash");
        agent.loadAdSource(new ADSourceParam("app-again"));
        assertFalse(Host.logged("VivoAdManager", "init appId=app-again"));
    }

    @Test
    public void nativeSplashOpensConsumesBackAndClosesOnAClick() throws Exception {
        // The native splash loads only with WRITE_EXTERNAL_STORAGE granted; the test without it
        // gets loadFail.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.putAd("ns-pos", 2, icon, image);
        ADParam param = Host.load(agent::loadSplash, 1, "ns-pos");
        assertEquals("loadSuccess", param.getStatus());
        // Back is consumed only while the splash is open.
        assertFalse(agent.onBackPressed());
        agent.openSplash(param);
        assertEquals("opened", param.getStatus());
        assertTrue(VivoNativeSplash.isAdOpen);
        assertTrue(agent.onBackPressed());
        // The splash is the last child of the content view. A click marks the param clicked, takes
        // the splash off, empties the content and enters the game.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(param.isClicked());
        assertFalse(agent.onBackPressed());
        assertEquals(0, content.getChildCount());
        assertTrue(Host.logged("SplashManager", "onEnterMainActivity"));
        // The same param cannot open again once its splash has closed; its status becomes
        // openFail.
        agent.openSplash(param);
        assertEquals("openFail", param.getStatus());
    }

    @Test
    public void nativeSplashClosesByItself() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.putAd("ns-pos", 2, icon, image);
        ADParam param = Host.load(agent::loadSplash, 1, "ns-pos");
        agent.openSplash(param);
        // After the 5000 ms show time the splash closes by itself, with status closed.
        Host.idleFor(5000);
        assertEquals("closed", param.getStatus());
        assertFalse(VivoNativeSplash.isAdOpen);
        assertTrue(Host.logged("SplashManager", "onEnterMainActivity"));
    }

    @Test
    public void nativeSplashWithoutStoragePermissionReportsALoadFailureAndAsksForNoAd() throws Exception {
        Host.putAd("ns-pos", 2, icon, image);
        ADParam param = new ADParam(1, "ns-pos");
        agent.loadSplash(param);
        // The failure is reported at once: the main looper has nothing pending, so no ad request
        // was queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // no ad load is on its way
        assertEquals("loadFail", param.getStatus());
        assertTrue(Host.logged("ADManager", "onADTJ type=0 result=0"));
    }

    @Test
    public void interstitialLoadsFirstAfter5sThenOpensAndItsCloseButtonCloses() throws Exception {
        Host.putAd("plaque-pos", 2, icon, image);
        ADParam param = new ADParam(1, "plaque-pos");
        agent.loadIntersitial(param);
        // The first interstitial load is held back: at 4900 ms the status is still none, and
        // loading starts once 5000 ms have passed.
        Host.idleFor(4900);
        assertEquals("none", param.getStatus());
        Host.idleFor(100);
        assertTrue(Host.idleUntil(() -> "loadSuccess".equals(param.getStatus())));
        agent.openIntersitial(param);
        assertEquals("opened", param.getStatus());
        View image = activity.findViewById(R.id.iv_image);
        assertNotNull(image);
        // The picture is sized to its width once, and the layout then settles.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one at a time, at most 200, so a layout that keeps posting work
        // fails the idle check instead of looping forever.
        for (int task = 0; task < 200 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        // The height follows the 600 x 300 picture's ratio: a width of 960 px gives 960 * 300 /
        // 600 = 480 px.
        assertEquals(image.getWidth() * 300 / 600, image.getHeight());
        ViewGroup plaque = (ViewGroup) image.getParent();
        // The close button is the plaque's last child.
        ImageView close = (ImageView) plaque.getChildAt(plaque.getChildCount() - 1);
        // bnclose.png is 30 px; on a 1080 px wide screen it is drawn at 1080 / 350 * 0.9 = 2.7 times.
        assertEquals(81, ((BitmapDrawable) close.getDrawable()).getBitmap().getWidth());
        close.performClick();
        assertEquals("closed", param.getStatus());
        assertNull(activity.findViewById(R.id.iv_image));
        // Once settled, the sizing is gone from the screen's later layouts.
        ((ImageView) image).setImageDrawable(null);
        activity.getWindow().getDecorView().requestLayout();
        Host.idleFor(100);
        assertNull(((ImageView) image).getDrawable());
    }

    /**
     * An ad's title is Ad plus its position, as the banner test shows, so substring(3) of "Ad
     * three" gives "three". The title's hash gives each load its own id.
     */
    private ADParam loadSecond(NativeResponse ad) throws Exception {
        return Host.load(agent::loadIntersitial, ad.title.hashCode(), ad.title.substring(3));
    }

    @Test
    public void interstitialMaterialModes() throws Exception {
        Host.putAd("first", 2, icon, image);
        // Uses up the first interstitial load, which is held back 5 s, before the loads checked
        // below.
        Host.load(agent::loadIntersitial, 99, "first");

        // Mode 1 loads with three pictures after the icon and fails with two. Mode 3 with a
        // missing picture, mode -1, and a position with no ad also fail.
        ADParam threeImages = loadSecond(Host.putAd("three", 1, icon, image, Host.picture(60, 60), Host.picture(70, 70)));
        assertEquals("loadSuccess", threeImages.getStatus());
        assertEquals("loadFail", loadSecond(Host.putAd("two", 1, icon, image, image)).getStatus());
        assertEquals("loadFail", loadSecond(Host.putAd("broken", 3, icon, MISSING)).getStatus());
        assertEquals("loadFail", loadSecond(Host.putAd("unknown", -1, icon, image)).getStatus());
        assertEquals("loadFail", Host.load(agent::loadIntersitial, 5, "no-ad").getStatus());

        // Mode 4 with adType 8 loads even though its picture URL is missing. It opens as a video:
        // a NativeVideoView in its container, with the install button and title hidden.
        NativeResponse video = Host.putAd("video", 4, icon, MISSING);
        video.adType = 8;
        ADParam videoParam = loadSecond(video);
        assertEquals("loadSuccess", videoParam.getStatus());
        agent.openIntersitial(videoParam);
        FrameLayout videoContainer = activity.findViewById(R.id.fl_videoContainer);
        assertTrue(videoContainer.getChildAt(0) instanceof NativeVideoView);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_install).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title).getVisibility());
        TextView mark = activity.findViewById(R.id.tv_ad_mark_text);
        assertEquals("广告", mark.getText().toString());
        ((View) videoContainer.getParent()).performClick();
        assertTrue(videoParam.isClicked());

        // Opening the three-picture ad hides the app info row, and img_right gets a bitmap once it
        // has loaded.
        agent.openIntersitial(threeImages);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_app_info).getVisibility());
        assertTrue(Host.idleUntil(() ->
                ((ImageView) activity.findViewById(R.id.img_right)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void bannerOpensOnTheScreenAndItsCloseButtonTakesItOff() throws Exception {
        NativeResponse ad = Host.putAd("banner-pos", 2, icon, image);
        // adType 2 is set before the banner loads. The banner appears asynchronously, its title is
        // the ad title, and its close button takes it off with status closed.
        ad.adType = 2;
        ADParam param = Host.load(agent::loadBanner, 1, "banner-pos");
        agent.openBanner(param);
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.img_close) != null));
        assertEquals("opened", param.getStatus());
        TextView title = activity.findViewById(R.id.tv_tittle);
        assertEquals("Ad banner-pos", title.getText().toString());
        activity.findViewById(R.id.img_close).performClick();
        assertEquals("closed", param.getStatus());
        assertNull(activity.findViewById(R.id.img_close));
    }

    @Test
    public void bannerAnsweredAfterItsCloseIsNotShown() throws Exception {
        Host.putAd("banner-pos", 2, icon, image);
        ADParam param = new ADParam(1, "banner-pos");
        // The banner is closed before the ad has answered; when the answer comes within 1 s
        // nothing is shown, and the status stays closed.
        agent.openBanner(param);
        agent.closeBanner(param);
        Host.idleFor(1000);
        assertNull(activity.findViewById(R.id.img_close));
        assertEquals("closed", param.getStatus());
    }

    @Test
    public void msgLoadsOpensAtItsPlaceAndCloses() throws Exception {
        Host.putAd("msg-pos", 2, icon, image);
        ADParam param = Host.load(agent::loadMsg, 1, "msg-pos");
        assertEquals("loadSuccess", param.getStatus());
        // With width 720, x 10 and y 300, the expected height is 723. The left margin is x as
        // given, and the top margin is y less 84 and 6, so 210.
        param.setValue("width", "720");
        param.setValue("x", "10");
        param.setValue("y", "300");
        agent.openMsg(param);
        assertEquals("opened", param.getStatus());
        View msg = (View) activity.findViewById(R.id.rl_adContent).getParent();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) msg.getLayoutParams();
        assertEquals(720, place.width);
        assertEquals(723, place.height);
        assertEquals(10, place.leftMargin);
        assertEquals(300 - 84 - 6, place.topMargin);
        // The middle area is expected at 426 px, and the action text and the big picture are
        // filled in.
        assertEquals(426, activity.findViewById(R.id.rl_middle).getLayoutParams().height);
        assertEquals("立即查看", ((TextView) activity.findViewById(R.id.tv_action)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.img_big)).getDrawable() instanceof BitmapDrawable);
        activity.findViewById(R.id.close).performClick();
        assertEquals("closed", param.getStatus());
        assertNull(activity.findViewById(R.id.rl_adContent));
    }

    @Test
    public void msgOfAVideoShowsItsVideoFrame() throws Exception {
        Host.putAd("msg-pos", 4, icon, image);
        ADParam param = Host.load(agent::loadMsg, 1, "msg-pos");
        param.setValue("width", "720");
        // Empty x and y are accepted. A mode 4 ad shows its video frame holding a NativeVideoView.
        param.setValue("x", "");
        param.setValue("y", "");
        agent.openMsg(param);
        FrameLayout frame = activity.findViewById(R.id.fl_videoView);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frame.getChildAt(0) instanceof NativeVideoView);
    }

    @Test
    public void msgWhosePictureFailsIsNotLoaded() throws Exception {
        // A msg whose picture fails to load is not loaded, and opening it then gives openFail.
        Host.putAd("msg-pos", 2, icon, MISSING);
        ADParam param = Host.load(agent::loadMsg, 1, "msg-pos");
        assertEquals("loadFail", param.getStatus());
        agent.openMsg(param);
        assertEquals("openFail", param.getStatus());
    }
}
