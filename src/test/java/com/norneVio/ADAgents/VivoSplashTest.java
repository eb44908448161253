/*
 * Robolectric tests of VivoSplash. Each opens the splash for a position with an app id and a key,
 * then checks the ADParam status, the content view, the request logged to the splash SDK, and
 * whether SplashManager enters the game.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import com.norneVio.ADParam;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VivoSplashTest {

    private Activity activity;
    private ViewGroup content;
    private final ADParam param = new ADParam(1, "splash-pos");

    @Before
    public void setUp() {
        activity = Host.startGame();
        content = activity.findViewById(android.R.id.content);
        // Only splash-pos has an ad; other-pos gives no ad.
        Host.putAd("splash-pos", 2, null);
    }

    /**
     * The game counts as entered once SplashManager logs onEnterMainActivity.
     */
    private static boolean gameEntered() {
        return Host.logged("SplashManager", "onEnterMainActivity");
    }

    @Test
    public void presentedSplashIsReportedAndEntersTheGameWhenDismissed() {
        new VivoSplash().openSplash("splash-pos", "100000001", "key", param);
        assertEquals("opened", param.getStatus());
        assertEquals(1, content.getChildCount());
        // The request carries the app label as appTitle, 1.0 as appDesc, and orientation 1 on a
        // portrait screen.
        assertTrue(Host.logged("VivoSplashAd", "appTitle=Vivo Agents appDesc=1.0 orientation=1"));
        assertFalse(gameEntered());
        // The splash stays up until 3000 ms pass, then leaves the content and enters the game.
        Host.idleFor(3000);
        assertEquals(0, content.getChildCount());
        assertTrue(gameEntered());
    }

    @Test
    public void appLabelGivenAsPlainTextTitlesTheSplash() {
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // With labelRes 0 the title comes from the plain text label instead.
        app.labelRes = 0;
        app.nonLocalizedLabel = "Plain Game";
        new VivoSplash().openSplash("splash-pos", "100000001", "key", param);
        assertTrue(Host.logged("VivoSplashAd", "appTitle=Plain Game appDesc=1.0"));
    }

    @Test
    public void clickIsReportedAndEntersTheGame() {
        new VivoSplash().openSplash("splash-pos", "100000001", "key", param);
        // A click is reported as onADTJ type 2 result 1 and enters the game.
        content.getChildAt(0).performClick();
        assertTrue(param.isClicked());
        assertTrue(gameEntered());
        assertTrue(Host.logged("ADManager", "onADTJ type=2 result=1"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenAsksForALandscapeSplash() {
        // On a landscape screen the request asks for orientation 2.
        new VivoSplash().openSplash("splash-pos", "100000001", "key", param);
        assertTrue(Host.logged("VivoSplashAd", "orientation=2"));
    }

    @Test
    public void withoutAnAdTheGameIsEntered() {
        // With no ad the status stays none, a type 0 result 0 report is made, and the game is
        // still entered.
        new VivoSplash().openSplash("other-pos", "100000001", "key", param);
        assertEquals("none", param.getStatus());
        assertTrue(Host.logged("ADManager", "onADTJ type=0 result=0"));
        assertTrue(gameEntered());
    }

    @Test
    public void withoutAPositionIdNoAdIsAskedFor() {
        // An empty position id skips the ad request but still enters the game.
        new VivoSplash().openSplash("", "100000001", "key", param);
        assertTrue(gameEntered());
        assertFalse(Host.logged("VivoSplashAd", "loadAd"));
    }
}
