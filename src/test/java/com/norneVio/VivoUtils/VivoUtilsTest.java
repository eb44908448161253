/*
 * Robolectric tests on a 360x640 dp xxhdpi screen, where density 3 gives 1080x1920 px. One test
 * renders a VivoStrokeTextView into a bitmap and compares where black and yellow pixels reach. The
 * others check how VivoADAPI accepts or rejects init calls and how it converts sizes. Each test
 * first calls Host.startGame, which also sets VigameLoader.mActivity.
 */
package com.norneVio.VivoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VivoUtilsTest {

    /**
     * Native graphics mode makes Robolectric really rasterise the text, so the bitmap holds actual
     * glyph pixels to scan.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeTextViewDrawsABlackOutlineUnderItsText() {
        VivoStrokeTextView view = new VivoStrokeTextView(Host.startGame());
        view.setText("Win");
        view.setTextSize(40);
        view.setTextColor(Color.YELLOW);
        // UNSPECIFIED lets the view take its natural text size, so layout gives a width and height
        // above zero, which createBitmap needs.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int blackRight = -1;
        int yellowRight = -1;
        // x only grows, so the last match in any row wins and each variable ends as the rightmost
        // column holding that exact colour; antialiased edge pixels match neither colour and are
        // skipped.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                blackRight = pixel == Color.BLACK ? x : blackRight;
                yellowRight = pixel == Color.YELLOW ? x : yellowRight;
            }
        }
        // The outline takes the size set after construction, so it reaches round the whole text.
        assertTrue(yellowRight > 0);
        assertTrue(blackRight > yellowRight);
    }

    @Test
    public void adApiInitsOnceWithAKeyOfTwoOrMoreCharacters() {
        Activity activity = Host.startGame();
        VivoADAPI api = new VivoADAPI();
        // A one-character key and a null activity must both be turned away, so neither call may
        // mark the API inited.
        api.init(activity, "k");
        api.init(null, "key-1");
        assertFalse(api.isInited());
        api.init(activity, "key-1");
        api.init(activity, "key-2");
        assertTrue(api.isInited());
        // The stub VivoAdManager.init logs once per call under this tag, so a single entry means
        // the second valid key never re-ran the SDK init.
        assertEquals(1, ShadowLog.getLogsForTag("VivoAdManager").size());
    }

    @Test
    public void adApiConvertsSizesForTheScreen() {
        Activity activity = Host.startGame();
        VivoADAPI api = VivoADAPI.getInstance();
        // At density 3: 10 dp gives 30, 1.5 dp gives 4.5 and the test expects 5, 15 sp at font
        // scale 1 gives 45, and 360x640 dp gives 1080x1920.
        assertEquals(30, api.dpToPx(10));
        assertEquals(5, api.dip2px(1.5f, activity));
        assertEquals(45, api.sp2px(15));
        assertEquals(1080, api.getScreenWidth(activity));
        assertEquals(1920, api.getScreenHeight(activity));
    }
}
