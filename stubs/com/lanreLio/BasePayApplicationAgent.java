// Stand-in for the host framework's pay application agent base: the host calls it from its
// Application's attachBaseContext and onCreate.
package com.lanreLio;

import android.app.Application;
import android.content.Context;

import com.libVigame.VigameLog;

public abstract class BasePayApplicationAgent {

    private boolean inited;

    public boolean isInited() {
        return inited;
    }

    public void onInitFinish() {
        inited = true;
        VigameLog.i("BasePayApplicationAgent", "pay application agent " + getPayType() + " init finished");
    }

    public abstract void onCreate(Application app);

    public abstract void attachBaseContext(Application app, Context base);

    public abstract int getPayType();
}
