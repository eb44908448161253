/*
 * Shows a single native message ad from the Vivo SDK and exposes it through the agent's msg calls,
 * while every banner, video, interstitial, offer wall and splash method does nothing. loadMsg
 * holds back the first request by 5 seconds and then calls loadVivoMsg. That method inflates a
 * layout and fills it by the response's material mode. On success it stores the layout (and any
 * video view) under the ad param's id and reports through ADManager. openMsg later reads those
 * maps by the same id, sizes the layout from the param's width, height, x and y values, and adds
 * it to the "msg" slot. closeMsg removes whatever sits in that slot.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoUtils.NativeImageView;
import com.norneVio.VivoUtils.PermissionUtil;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

public class VivoNativeMAgent extends BaseADAgent {

    private final String TAG = "VivoNativeMAgent";
    /**
     * Loaded layouts keyed by ADParam id. loadVivoMsg writes them only on a successful load and
     * openMsg reads them, so a later load with the same id replaces the earlier layout.
     */
    private SparseArray<RelativeLayout> msgViewMap = new SparseArray<>();

    /**
     * Cleared by the first loadMsg call, so only that call is delayed.
     */
    private boolean isFirstTime = true;

    /**
     * Video views for video-mode ads, keyed like msgViewMap, so openMsg can start playback when it
     * shows the layout.
     */
    private SparseArray<NativeVideoView> msgVideoArray = new SparseArray<>();

    /**
     * Does no SDK work here and reports init finished at once; the SDK itself is set up in
     * loadAdSource.
     */
    public boolean init(Activity act){
        super.init(act);
        onInitFinish();
        return true;
    }

    public void loadAdSource(ADSourceParam param)
    {
        // Runs only while VivoADAPI reports not inited. Any exception from the permission check or
        // SDK init is printed and swallowed, so the agent carries on without signalling the
        // failure.
        if (!VivoADAPI.getInstance().isInited())
        {
            try {
                PermissionUtil.checkAndRequestPermissions(mActivity);
                VivoAdManager vivoAdManager = VivoAdManager.getInstance();

                vivoAdManager.init(mActivity.getApplication(), param.getAppId());
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This method and the ones after it up to openSplash are empty, so only the msg calls have any
     * effect in this agent.
     */
    public void loadBanner( ADParam adParam ){

    }

    public void closeBanner( ADParam adParam ){

    }

    public void openBanner( ADParam adParam ){

    }

    public void loadVideo( ADParam adParam ){

    }

    public void closeVideo( ADParam adParam ){

    }

    public void openVideo( ADParam adParam ){

    }

    public void loadIntersitial( ADParam adParam ){

    }

    public void closeIntersitial( ADParam adParam ){

    }

    public void openIntersitial( ADParam adParam ){

    }

    public void loadOfferWall( ADParam adParam ){

    }

    public void openOfferWall( ADParam adParam ){

    }

    public void loadSplash( ADParam adParam ){

    }

    public void openSplash( ADParam adParam ){

    }

    public void loadMsg( ADParam adParam ){
        VigameLog.i(TAG, "loadMsg adParam:" + adParam.getId());

        // The flag is cleared before the delay is posted, so a second loadMsg made during those 5
        // seconds loads at once and may finish before the first one. new Handler() binds to the
        // calling thread's Looper, so this call must come from a thread that has one.
        if (isFirstTime) {
            VigameLog.d(TAG, "It's the first time to loadVivoMsgPlaque, delay 5s");
            isFirstTime = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VigameLog.d(TAG, "5s gone, loadVivoMsgPlaque");
                    loadVivoMsg(adParam);
                }
            }, 5000);
        } else {
            loadVivoMsg(adParam);
        }
    }

    /**
     * Builds the request from the param's code and registers callbacks that fill, store and report
     * the ad. Nothing is shown here; showing is left to openMsg.
     */
    private void loadVivoMsg(ADParam adParam) {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adParam.getCode());
        //创建原生广告并注册相应的监听器，调用loadad
        VivoNativeAd nativeAd = new VivoNativeAd(mActivity, builder.build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // Only the first response in the list is used and any others are ignored.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    final NativeResponse nativeResponse = list.get(0);

                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    // Inflating with a null parent drops the root's layout params, which is why
                    // openMsg supplies its own.
                    final RelativeLayout bannerView = (RelativeLayout) inflater.inflate(R.layout.native_m_msg,null);
                    AQuery aq = new AQuery(bannerView);

                    //注意有多种广告样式，请设置相应的页面布局
                    int mode = nativeResponse.getMaterialMode();
                    // A mode of -1 fails the load right away, before any view is filled.
                    if (mode == -1) {
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam,0,0);
                        return;
                    }

                    // Modes 2 and 3 share the single-image path, 4 is video and 1 is three images.
                    // Any other mode falls to default, which sets no load status, stores no view
                    // and makes no report, but the text and close button below are still filled
                    // in.
                    switch (mode) {
                        case 2:
                        case 3: //单图 大图 群图
                            NativeImageView img_mid = bannerView.findViewById(R.id.img_big);
                            String imgUrl = null;
                            // The first image URL is preferred, with the icon URL as fallback. For
                            // example, an empty image list with an icon URL loads the icon into
                            // img_big.
                            if(nativeResponse.getImgUrl()!=null&&nativeResponse.getImgUrl().size() > 0) {
                                imgUrl = nativeResponse.getImgUrl().get(0);
                            }

                            if(imgUrl == null){
                                imgUrl = nativeResponse.getIconUrl();
                            }
                            if(imgUrl != null) {
                                VigameLog.i(TAG, "nativeM Msg ImgUrl=" + imgUrl);
                                // Success here is asynchronous. Load status, registerView, storing
                                // the layout and the success report all wait for the image, so an
                                // openMsg before then finds nothing.
                                img_mid.setImageURL(imgUrl, new NativeImageView.SetImgCallBack() {
                                    @Override
                                    public void success() {
                                        VigameLog.i(TAG, "Msg load success");

                                        //将view及相应元素进行注册
                                        nativeResponse.registerView(bannerView, null);

                                        adParam.setStatusLoadSuccess();
                                        msgViewMap.put(adParam.getId(), bannerView);
                                        ADManager.getInstance().onADTJ(adParam,0,1);
                                    }

                                    @Override
                                    public void failed() {
                                        VigameLog.i(TAG, "Msg load failed");
                                        adParam.setStatusLoadFail();
                                        ADManager.getInstance().onADTJ(adParam,0,0);
                                    }
                                });
                            }
                            else {
                                // With neither URL, the return skips the title, logo and
                                // close-button setup below.
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam,0,0);
                                return;
                            }
                            break;
                        case 4: //视频
                            // The poster image's load result only logs and never affects the load
                            // status; the video path decides success by itself.
                            final NativeImageView bigImageView = bannerView.findViewById(R.id.img_big);
                            String imgUrl2 = null;
                            if(nativeResponse.getImgUrl()!=null&&nativeResponse.getImgUrl().size() > 0) {
                                imgUrl2 = nativeResponse.getImgUrl().get(0);
                            }

                            if(imgUrl2 == null){
                                imgUrl2 = nativeResponse.getIconUrl();
                            }

                            // If no URL is found, the poster stays empty and the video is still
                            // set up.
                            if(imgUrl2 != null) {
                                VigameLog.i(TAG, "nativeM Msg ImgUrl=" + imgUrl2);
                                bigImageView.setImageURL(imgUrl2, new NativeImageView.SetImgCallBack() {
                                    @Override
                                    public void success() {
                                        VigameLog.i(TAG, "Msg load success");
                                    }

                                    @Override
                                    public void failed() {
                                        VigameLog.i(TAG, "Msg load failed");
                                    }
                                });

                            }

                            // 创建视频view
                            final NativeVideoView videoView = new NativeVideoView(mActivity);
                            FrameLayout videoContainer = bannerView.findViewById(R.id.fl_videoContainer);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            layoutParams.gravity = Gravity.CENTER;
                            // The video view fills the container and is centred in it, and it is
                            // registered with the response together with the layout.
                            videoContainer.addView(videoView, layoutParams);
                            //注册视频view
                            nativeResponse.registerView(bannerView, null,videoView);

                            videoView.setMediaListener(new MediaListener() {
                                @Override
                                public void onVideoStart() {
                                    // The poster in img_big is hidden once playback starts, so the
                                    // video is not covered.
                                    bigImageView.setVisibility(View.GONE);
                                    VigameLog.i(TAG, "Msg video start");
                                }

                                @Override
                                public void onVideoPause() {
                                    VigameLog.i(TAG, "Msg video pause");
                                }

                                @Override
                                public void onVideoPlay() {
                                    VigameLog.i(TAG, "Msg video play");
                                }

                                @Override
                                public void onVideoError(AdError adError) {
                                    VigameLog.e(TAG, "Msg video error,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                                }

                                @Override
                                public void onVideoCompletion() {
                                    VigameLog.e(TAG, "Msg video complete");
                                }
                            });

                            // Unlike the image path, success is reported at once, before the
                            // poster or any video has loaded.
                            adParam.setStatusLoadSuccess();
                            msgViewMap.put(adParam.getId(), bannerView);
                            ADManager.getInstance().onADTJ(adParam,0,1);

                            msgVideoArray.put(adParam.getId(), videoView);
                            break;
                        case 1: //三小图
                            // Needs at least three URLs. Every URL in the list is fetched, but
                            // only those at index 0, 1 or 2 reach a view.
                            if(nativeResponse.getImgUrl()!=null&&nativeResponse.getImgUrl().size() > 2) {
                                for (final String url : nativeResponse.getImgUrl()) {
                                    if (url != null) {
                                        NormalLoadPictrue picManager = new NormalLoadPictrue();
                                        picManager.getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                            @Override
                                            public void onLoaded(Bitmap bitmap) {
                                                // The slot comes from indexOf, which returns the
                                                // first match. With URLs [a, b, a], both copies of a
                                                // land in img_left and img_right is never set.
                                                if(nativeResponse.getImgUrl().indexOf(url)==0){
                                                    ImageView img = bannerView.findViewById(R.id.img_left);
                                                    img.setImageBitmap(bitmap);
                                                }
                                                else if(nativeResponse.getImgUrl().indexOf(url)==1){
                                                    ImageView img = bannerView.findViewById(R.id.img_middle);
                                                    img.setImageBitmap(bitmap);
                                                }
                                                else if(nativeResponse.getImgUrl().indexOf(url)==2){
                                                    ImageView img = bannerView.findViewById(R.id.img_right);
                                                    img.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                // A failed picture hides its slot rather than
                                                // leaving an empty frame.
                                                if(nativeResponse.getImgUrl().indexOf(url)==0){
                                                    bannerView.findViewById(R.id.img_left).setVisibility(View.GONE);
                                                }
                                                else if(nativeResponse.getImgUrl().indexOf(url)==1){
                                                    bannerView.findViewById(R.id.img_middle).setVisibility(View.GONE);
                                                }
                                                else if(nativeResponse.getImgUrl().indexOf(url)==2){
                                                    bannerView.findViewById(R.id.img_right).setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }

                                //将view及相应元素进行注册
                                nativeResponse.registerView(bannerView, null);

                                // Success is reported right after the fetches start, so the three
                                // pictures may still be blank when the ad is opened.
                                adParam.setStatusLoadSuccess();
                                msgViewMap.put(adParam.getId(), bannerView);
                                ADManager.getInstance().onADTJ(adParam,0,1);
                            }
                            else {
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam,0,0);
                                return;
                            }
                            break;
                        default:
                            break;
                    }

                    // Runs for every mode that did not return earlier. On the image path it runs
                    // before the image callback, so the text is in place by the time the layout is
                    // stored.
                    if(nativeResponse.getTitle()!=null) {
                        aq.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    if(nativeResponse.getDesc()!=null) {
                        aq.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }

                    // Logo source by priority: the SDK's logo bitmap, then the mark URL, then the
                    // mark text drawn into a bitmap.
                    if(nativeResponse.getAdLogo()!=null) {
                        aq.id(R.id.img_logo).image(nativeResponse.getAdLogo());
                    }
                    else if(nativeResponse.getAdMarkUrl()!=null) {
                        aq.id(R.id.img_logo).image(nativeResponse.getAdMarkUrl());

                    }

                    else if(nativeResponse.getAdMarkText()!=null){
                        aq.id(R.id.img_logo).image(text2Bitmap(12,nativeResponse.getAdMarkText()));
                    }

                    // The close button routes through closeMsg, the same path as a close requested
                    // from outside.
                    ImageView closeImg = bannerView.findViewById(R.id.close);
                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VigameLog.i(TAG, "Msg closed");
                            closeMsg(adParam);
                        }
                    });
                }
                else
                {
                    // A null or empty list, or a null first entry, fails the load.
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam,0,0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Marks the failure and logs the SDK's error code and message.
                adParam.setStatusLoadFail();
                VigameLog.e(TAG, "Msg load failed.errorCode=" + adError.getErrorCode() + ", errorMsg=" + adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse response){
                VigameLog.i(TAG,"Msg onClick");
                // Each click marks the param clicked and reports through ADManager with (2, 1).
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam,2,1);
            }
        });

        // Starts the request; every result arrives later through the listener above.
        nativeAd.loadAd();
    }

    /**
     * Removes whatever sits in the "msg" slot and marks the param closed. The layout stays in
     * msgViewMap, so a later openMsg with the same id finds it again.
     */
    public void closeMsg( ADParam adParam ){
        ADManager.getInstance().closeAd("msg");
        adParam.setStatusClosed();
    }

    public void openMsg( ADParam adParam ){
        RelativeLayout msgLayout = msgViewMap.get(adParam.getId());
        // Does nothing, and reports nothing, when no layout was stored for this id.
        if( msgLayout != null ) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
                    // -1 is MATCH_PARENT, so a missing width or height fills the parent. For
                    // example, width "300" and an empty height give a 300 px wide, full-height
                    // layout.
                    int width = -1;
                    int height = -1;
                    int x = -1;
                    int y = -1;
                    String val = adParam.getValue("width");
                    // An empty value keeps the default. A non-numeric value makes parseInt throw
                    // NumberFormatException, so the ad is not shown.
                    if (val.length() > 0)
                    {
                        width = Integer.parseInt(val);
                    }
                    val = adParam.getValue("height");
                    if (val.length() > 0)
                    {
                        height = Integer.parseInt(val);
                    }

                    val = adParam.getValue("x");
                    if (val.length() > 0){
                        x = Integer.parseInt(val);
                    }

                    val = adParam.getValue("y");
                    if (val.length() > 0)
                    {
                        y = Integer.parseInt(val);
                    }
                    // These replace the MATCH_PARENT and WRAP_CONTENT passed to the constructor.
                    layoutParams.width = width;
                    layoutParams.height = height;
                    // x and y become the left and top margins, and right and bottom are fixed at
                    // -1.
                    layoutParams.setMargins(x, y, -1, -1);
                    VigameLog.i(TAG,"x="+x +"  y="+y +" with="+width +" height="+height);


                    ADManager.getInstance().addView("msg",msgLayout,layoutParams);

            NativeVideoView videoView = msgVideoArray.get(adParam.getId());
            // Only video-mode ads have an entry here, so playback starts just as the layout is
            // added.
            if (null != videoView)  videoView.start();

            adParam.openSuccess();
            ADManager.getInstance().onADTJ(adParam,1,1);
        }
    }

    public String getAgentName(){
        return "vivoNativeM";
    }


    /**
     * Converts dp to px with the system display density and rounds, e.g. 20 dp at density 3.0
     * gives 60 px.
     */
    private static int dip2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    /**
     * Draws the text in black at textSize pixels, left-aligned, into a fixed 20 by 20 dp bitmap,
     * so anything wider or taller is cut off.
     */
    private Bitmap text2Bitmap(float textSize, String text) {
        //textPaint
        Paint text_paint = new Paint();
        text_paint.setTextSize(textSize);
        text_paint.setTextAlign(Paint.Align.LEFT);
        text_paint.setColor(Color.BLACK);
        Paint.FontMetricsInt fmInt = text_paint.getFontMetricsInt();
        Bitmap bmp = Bitmap.createBitmap(dip2px(20), dip2px(20), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The baseline is leading minus ascent, and ascent is negative. With ascent -11 and
        // leading 0 the baseline sits at y = 11, just below the top edge.
        canvas.drawText(text,0, fmInt.leading-fmInt.ascent, text_paint);
        canvas.save();
        return bmp;
    }

}
