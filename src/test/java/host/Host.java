package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.libVigame.VigameLoader;
import com.norneVio.ADParam;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** The host's part that the tests and the example share. */
public class Host {

    /** A shown activity, set as the game's activity as the host does. */
    public static Activity startGame() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stubs read this field (ADManager puts views in its content, Utils reads the device
        // id through it), so it must be set before any agent call.
        VigameLoader.mActivity = activity;
        return activity;
    }

    /** Runs the UI thread until the condition holds (work runs on other threads too), 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // This is wall-clock time, not looper time, because picture loads run on their own
        // threads, which the looper clock does not drive. It gives false after 10 s if the
        // condition never held.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep lets other threads post their answers to the main looper.
            Thread.sleep(10);
        }
        return false;
    }

    /** Loads an ad of that position id and waits for its answer; a first load waits 5 s more. */
    public static ADParam load(Consumer<ADParam> loader, int id, String positionId) throws InterruptedException {
        ADParam param = new ADParam(id, positionId);
        loader.accept(param);
        // Moves the looper clock 5 s, so main-thread work the load delayed runs.
        idleFor(5000);
        // ADParam starts as "none", and any status the agent sets ends the wait. The wait's result
        // is not checked, so a param still at "none" after 10 s is returned as it is.
        idleUntil(() -> !"none".equals(param.getStatus()));
        return param;
    }

    public static boolean logged(String tag, String text) {
        // A match is any log line of the tag that contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A small PNG picture file of the given size; its file URL. */
    public static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("adpic", ".png");
        file.deleteOnExit();
        // A new image is all black; only its size matters.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // A file: URL, which URL.openStream in the picture loader can read.
        return file.toURI().toString();
    }

    /** Puts an ad of that material mode on the ad SDK stand-in for the position id. */
    public static NativeResponse putAd(String positionId, int materialMode, String iconUrl, String... imgUrls) {
        NativeResponse ad = new NativeResponse();
        ad.title = "Ad " + positionId;
        ad.desc = "An ad of position " + positionId;
        ad.materialMode = materialMode;
        ad.iconUrl = iconUrl;
        // No image URLs give a null list, not an empty one.
        ad.imgUrl = imgUrls.length == 0 ? null : Arrays.asList(imgUrls);
        // The dimensions are always 600x300, whatever pictures are given.
        ad.imgDimensions = new int[] {600, 300};
        ad.adMarkText = "广告";
        // A later put for the same position id replaces this ad.
        VivoAdManager.putAd(positionId, ad);
        return ad;
    }
}
