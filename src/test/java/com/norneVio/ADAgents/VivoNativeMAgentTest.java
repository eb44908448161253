/*
 * Robolectric tests of the VivoNativeMAgent msg ad, made with no icon and placed through ADParam
 * values. They check its placement, its video or picture, its click and close, and which material
 * modes load.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADParam;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoNativeMAgentTest {

    private Activity activity;
    private final VivoNativeMAgent agent = new VivoNativeMAgent();
    private String image;

    @Before
    public void setUp() throws Exception {
        activity = Host.startGame();
        agent.init(activity);
        image = Host.picture(600, 300);
    }

    @Test
    public void videoMsgLoadsOpensWithItsVideoStartedAndCloses() throws Exception {
        // Mode 4 is shown as video, so the big picture view stays hidden.
        Host.putAd("video-pos", 4, null, image);
        ADParam param = Host.load(agent::loadMsg, 1, "video-pos");
        assertEquals("loadSuccess", param.getStatus());
        // Width and height are taken as given. With no x set the left margin is -1, and y 40
        // becomes the top margin.
        param.setValue("width", "720");
        param.setValue("height", "600");
        param.setValue("y", "40");
        agent.openMsg(param);
        assertEquals("opened", param.getStatus());
        View msg = activity.findViewById(R.id.title_tv);
        assertEquals("Ad video-pos", ((TextView) msg).getText().toString());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ((View) msg.getParent()).getLayoutParams();
        assertEquals(720, place.width);
        assertEquals(600, place.height);
        assertEquals(-1, place.leftMargin);
        assertEquals(40, place.topMargin);
        assertEquals(View.GONE, activity.findViewById(R.id.img_big).getVisibility());
        // Opening is reported as onADTJ type 1 result 1.
        assertTrue(Host.logged("ADManager", "onADTJ type=1 result=1"));
        activity.findViewById(R.id.close).performClick();
        assertEquals("closed", param.getStatus());
        assertNull(activity.findViewById(R.id.title_tv));
    }

    @Test
    public void pictureMsgIsLoadedOnlyOnceItsPictureShows() throws Exception {
        // A failed picture makes the load fail. Unlike VivoNativeAgent, opening this param then
        // leaves its status at loadFail.
        Host.putAd("big-pos", 2, null, "file:/nonexistent/ad.png");
        ADParam failed = Host.load(agent::loadMsg, 1, "big-pos");
        assertEquals("loadFail", failed.getStatus());
        agent.openMsg(failed);
        assertEquals("loadFail", failed.getStatus());

        // The same position with a loadable picture loads and shows the picture as a bitmap, and a
        // click on the ad view marks the param clicked.
        Host.putAd("big-pos", 2, null, image);
        ADParam param = Host.load(agent::loadMsg, 2, "big-pos");
        assertEquals("loadSuccess", param.getStatus());
        agent.openMsg(param);
        assertTrue(((ImageView) activity.findViewById(R.id.img_big)).getDrawable() instanceof BitmapDrawable);
        ((View) activity.findViewById(R.id.title_tv).getParent()).performClick();
        assertTrue(param.isClicked());
    }

    @Test
    public void msgOfThreeImagesNeedsThree() throws Exception {
        // A first load comes before the checked ones, as in the VivoNativeAgent tests.
        Host.putAd("first", 2, null, image);
        Host.load(agent::loadMsg, 1, "first");
        // Mode 1 needs three pictures, so two fail; mode -1 fails too.
        Host.putAd("three-pos", 1, null, image, image);
        assertEquals("loadFail", Host.load(agent::loadMsg, 2, "three-pos").getStatus());
        Host.putAd("unknown-pos", -1, null, image);
        assertEquals("loadFail", Host.load(agent::loadMsg, 3, "unknown-pos").getStatus());
    }
}
