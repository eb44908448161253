// Stand-in for the host framework's vivo manager: it keeps the callbacks that the pay agent
// registers, and has the host's trigger for each (the game's exit, a second pay).
package unnamed;

import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

public class VivoSdkManager {

    public interface SecondPayCallback {
        void onPay(PayParams params);
    }

    private static final String TAG = "VivoSdkManager";
    private static final VivoSdkManager instance = new VivoSdkManager();
    private Runnable exitGameCallback;
    private SecondPayCallback secondPayCallback;
    private int secondPay;

    public static VivoSdkManager getInstance() {
        return instance;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        exitGameCallback = callback;
    }

    public void setSecondPay(int secondPay) {
        this.secondPay = secondPay;
    }

    public void setPaySecondCallback(SecondPayCallback callback) {
        secondPayCallback = callback;
    }

    /** The host's exit: the registered exit callback, else its own exit path. */
    public void openExitGame() {
        if (exitGameCallback != null) {
            exitGameCallback.run();
        } else {
            openCmExitGame();
        }
    }

    /** The host's second pay: hands the first pay's params to the registered callback. */
    public void openSecondPay(PayParams firstPay) {
        VigameLog.i(TAG, "second pay setting " + secondPay);
        if (secondPayCallback != null) {
            secondPayCallback.onPay(firstPay);
        }
    }

    public void onConfirmExitGame() {
        VigameLog.i(TAG, "exit confirmed");
        VigameLoader.mActivity.finish();
    }

    public void openCmExitGame() {
        VigameLog.i(TAG, "openCmExitGame: the host's own exit path");
    }
}
