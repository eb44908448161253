/*
 * Reads the vivo fee file when the Application is created and starts the vivo union SDK with its
 * App-ID, then reports init finished.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.vivo.unionsdk.open.VivoUnionSDK;

import unnamed.FeeInfo;

public class VivoApplicationAgent extends BasePayApplicationAgent {

    public void onCreate(Application app) {
        
    	FeeInfo feeInfo = new FeeInfo();
        feeInfo.loadXmlFile(app, VivoAgent.PAYFILE);
        
        String appId = feeInfo.getValue("App-ID");
        // Unlike VivoAgent.init, an empty App-ID still reaches initSdk; only null skips it.
        if(appId!=null) {
            VivoUnionSDK.initSdk(app, appId, false);
        }
        
        this.onInitFinish();
    }

    public void attachBaseContext(Application app, Context base) {
        
    }
    
    public int getPayType() {
        return VivoAgent.PAYTYPE;
    }
    
}
