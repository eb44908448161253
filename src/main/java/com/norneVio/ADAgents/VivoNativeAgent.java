/*
 * Serves native ads from the mobile ad SDK as four ad kinds (splash, interstitial or "plaque",
 * banner and an in-feed message) behind the BaseADAgent load, open and close calls. Each load
 * builds a VivoNativeAd for the placement code, takes the first NativeResponse from the callback,
 * fetches images through NormalLoadPictrue, and stores the ready data or built view in a
 * SparseArray keyed by the ADParam id. The matching open call looks the entry up, hands it to
 * ADManager, and calls openFail when nothing is stored. Results are reported both through ADParam
 * status calls and through ADManager.onADTJ, which this code passes 0 for loads, 1 for opens and 2
 * for clicks, with 1 or 0 for success or failure. Banners differ: loadBanner succeeds at once, and
 * openBanner fetches and shows the ad in one step, guarded by canOpenBanner.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.PermissionUtil;
import com.norneVio.VivoUtils.VAdType;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VivoNativeAgent extends BaseADAgent {
    private static final String TAG = "VivoNativeAgent";
    /**
     * Set true by openBanner and false by closeBanner. The banner callback checks it before adding
     * the view, so a banner closed while its request is still pending is never shown.
     */
    private boolean canOpenBanner;
    /**
     * The three splash maps share ADParam ids as keys. loadSplash writes all three together only
     * once the icon bitmap has arrived, and openSplash removes all three together.
     */
    private SparseArray<NativeResponse> mSplashAdMap = new SparseArray<>();
    private SparseArray<Bitmap> mSplashAdPicMap = new SparseArray<>();
    private SparseArray<VivoNativeSplash> mSplashViewMap = new SparseArray<>();
    /**
     * Cleared by the first loadIntersitial call, so only that first call is delayed by 5 seconds
     * and every later call loads at once.
     */
    private boolean isNativeFirstLoad=true;  //判断是否是第一次加载原生插屏广告
    /**
     * Interstitial root views keyed by ADParam id. The load callbacks write an entry on success,
     * and openIntersitial reads it without removing it.
     */
    private SparseArray<RelativeLayout> plaqueViewAray=new SparseArray<>();
    /**
     * Message-ad root views keyed by ADParam id. loadVivoMsg writes them and openMsg sizes and
     * shows them.
     */
    private SparseArray<RelativeLayout> msgViewMap=new SparseArray<>();
    /**
     * Works like isNativeFirstLoad, but for loadMsg: only the first message load is delayed.
     */
    private boolean isMsgFirstLoad=true;
    /**
     * Holds the NativeVideoView of each message ad that loaded in video mode, keyed by the same id
     * as msgViewMap.
     */
    private SparseArray<NativeVideoView> msgVideoArray=new SparseArray<>();

    @Override
    public boolean init(Activity activity) {
        // This agent needs no SDK work to start, so it reports the end of init at once. SDK setup
        // happens later, in loadAdSource.
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public String getAgentName() {
        return "vivoNative";
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        // The SDK is set up only when VivoADAPI says it is not yet set up. Permissions are
        // requested before VivoAdManager.init gets the application and the source's app id. Any
        // exception is printed and swallowed, so a failed setup does not stop the caller; later
        // loads then report their own failures.
        if (!VivoADAPI.getInstance().isInited()) {
            try {
                PermissionUtil.checkAndRequestPermissions(mActivity);
                VivoAdManager.getInstance().init(mActivity.getApplication(), adSourceParam.getAppId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadSplash(final ADParam adParam) {
        // Success is reported only after the ad's icon bitmap has been fetched. Until then
        // openSplash finds no entry and fails.
        VigameLog.i(TAG,"loadSplash");
        //没开启存储权限时上报load失败
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            VigameLog.i(TAG,"loadSplash:onNoStoragePermission,loadFail");
            adParam.setStatusLoadFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
            return;
        }
        NativeAdParams nativeAdParams = new NativeAdParams.Builder(adParam.getCode())
                .build();
        // Created before the request so that the click callback below can close it. The same
        // instance is later stored in mSplashViewMap and used by openSplash.
        final VivoNativeSplash vivoNativeSplash=new VivoNativeSplash();
        VivoNativeAd nativeAd = new VivoNativeAd(mActivity, nativeAdParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                if (list != null && list.size() > 0) {
                    // Only the first response is used. An empty or null list takes the
                    // load-failure branch below.
                    final NativeResponse mAdData = list.get(0);
                    //加载图标
                    new NormalLoadPictrue(mActivity).getPicture(mAdData.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            VigameLog.i(TAG,"loadSplash:onAdSuccess");
                            // All three maps are written inside the icon callback. A failed icon
                            // fetch therefore leaves none of them set, and openSplash fails for
                            // this id.
                            mSplashAdMap.put(adParam.getId(), mAdData);
                            mSplashAdPicMap.put(adParam.getId(), bitmap);
                            mSplashViewMap.put(adParam.getId(), vivoNativeSplash);
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            adParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            VigameLog.i(TAG,"loadSplash:loadFail");
                            adParam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                        }
                    });
                } else {
                    VigameLog.i(TAG,"loadSplash:loadFail");
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                VigameLog.i(TAG,"loadSplash:onNoAD");
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                // A click first closes the splash view, then records the click on the ADParam and
                // through onADTJ.
                vivoNativeSplash.closeAD(false);
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void openSplash(final ADParam adParam) {
        // Both the ad and its view must be stored. The bitmap map needs no separate check because
        // loadSplash writes it in the same callback.
        if(mSplashAdMap==null || mSplashAdMap.get(adParam.getId())==null || mSplashViewMap.get(adParam.getId())==null){
            adParam.openFail();
            return;
        }
        mSplashViewMap.get(adParam.getId()).openSplash(adParam, mSplashAdMap.get(adParam.getId()),mSplashAdPicMap.get(adParam.getId()));
        // Entries are removed after opening, so each loaded splash opens only once. A second
        // openSplash with the same id fails until another load succeeds.
        mSplashAdMap.remove(adParam.getId());
        mSplashAdPicMap.remove(adParam.getId());
        mSplashViewMap.remove(adParam.getId());
    }

    /**
     * The video and offer-wall hooks have empty bodies. This agent requests nothing for them and
     * never sets their status.
     */
    @Override
    public void loadVideo(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public void loadIntersitial(ADParam adParam) {
        VigameLog.i(TAG,"loadIntersitial adParam:"+adParam.getId());
        // On the first call the real load is posted 5 seconds later. new Handler() with no
        // arguments binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        if(isNativeFirstLoad){
            VigameLog.d(TAG,"It's the first time to loadVivoNativeInterstitial, delay 5s");
            isNativeFirstLoad=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VigameLog.d(TAG,"5s gone, loadVivoNativeInterstitial");
                    loadVivoNativeInterstitial(adParam);
                }
            }, 5*1000);
        }else {
            loadVivoNativeInterstitial(adParam);
        }
    }

    /**
     * Picks the ad mark in this order: the SDK's logo bitmap, then an image downloaded from the
     * mark URL, then text. The text is the mark text, else the ad tag, else the fixed "广告"
     * default. The logo and text views are toggled so that only one of them is visible.
     */
    private void renderAdLogoAndTag(NativeResponse mNativeResponse, final ImageView ivAdMarkLogo, final TextView tvAdMarkText) {
        if (mNativeResponse.getAdLogo() != null) {
            ivAdMarkLogo.setVisibility(View.VISIBLE);
            ivAdMarkLogo.setImageBitmap(mNativeResponse.getAdLogo());
        } else {
            if (!TextUtils.isEmpty(mNativeResponse.getAdMarkUrl())) {
                new NormalLoadPictrue(mActivity).getPicture(mNativeResponse.getAdMarkUrl(), new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        ivAdMarkLogo.setVisibility(View.VISIBLE);
                        ivAdMarkLogo.setImageBitmap(bitmap);
                        tvAdMarkText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        // The download failed, so the same text fallback runs as in the no-URL
                        // branch below.
                        String logoText = "广告";
                        if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
                            logoText = mNativeResponse.getAdMarkText();
                        } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
                            logoText = mNativeResponse.getAdTag();
                        }
                        tvAdMarkText.setVisibility(View.VISIBLE);
                        ivAdMarkLogo.setVisibility(View.GONE);
                        tvAdMarkText.setText(logoText);
                    }

                });
            } else {
                String logoText = "广告";
                if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
                    logoText = mNativeResponse.getAdMarkText();
                } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
                    logoText = mNativeResponse.getAdTag();
                }
                tvAdMarkText.setVisibility(View.VISIBLE);
                ivAdMarkLogo.setVisibility(View.GONE);
                tvAdMarkText.setText(logoText);
            }
        }
    }

    /**
     * Chooses the button background from the app status: 0 gives the install drawable, 1 the open
     * drawable, and any other value the detail drawable.
     */
    private void setButton(NativeResponse mAdData, final Button btnInstall) {
        switch (mAdData.getAPPStatus()) {
            case 0:
                btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_install_btn));
                break;
            case 1:
                btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_open_btn));
                break;
            default:
                btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_detail_btn));
                break;
        }
    }

    //加载VivoNative插屏
    private void loadVivoNativeInterstitial(ADParam adParam){
        // Builds the whole interstitial view up front, then fills it from the ad callback. Only a
        // successful path stores rootLayout in plaqueViewAray, where openIntersitial finds it.
        final String AdCode=adParam.getCode();
        int w=VivoADAPI.getInstance().getScreenWidth(mActivity);
        int h=VivoADAPI.getInstance().getScreenHeight(mActivity);
        // Close-icon scale factor: the shorter screen side divided by 350, using integer division.
        // A 1080-wide screen gives 3, so the icon is drawn at 2.7x. A side under 350 px gives 1.
        final int closeIconScale=Math.max(1, w<h?w/350:h/350);
        // Inflated with no parent, so its own layout parameters are set later, when
        // ADManager.addPlaque attaches it.
        final RelativeLayout rootLayout= (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_stream_large_image, null);
        final ImageView ivImage = rootLayout.findViewById(R.id.iv_image);
        LinearLayout llAppInfo =  rootLayout.findViewById(R.id.ll_app_info);
        TextView tvAppTitle = rootLayout.findViewById(R.id.tv_app_title);
        final Button btnInstall = rootLayout.findViewById(R.id.btn_install);
        final TextView tvTitle =  rootLayout.findViewById(R.id.tv_title);
        final ImageView ivAdMarkLogo =  rootLayout.findViewById(R.id.iv_ad_mark_logo);
        final TextView tvAdMarkText = rootLayout.findViewById(R.id.tv_ad_mark_text);
        NativeAdParams nativeAdParams = new NativeAdParams.Builder(AdCode).build();
        VivoNativeAd vivoNativeAd = new VivoNativeAd(mActivity, nativeAdParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                if (list != null && list.size() > 0) {
                    final NativeResponse mAdData = list.get(0);
                    int materialMode=mAdData.getMaterialMode();
                    // A material mode of -1 fails the load before any view work, and the rest of
                    // the callback is skipped.
                    if(materialMode==-1){
                        VigameLog.i(TAG,"NativeResponse material mode is unknown, setStatusLoadFail");
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                        adParam.setStatusLoadFail();
                        return;
                    }
                    switch (materialMode){
                        case 1://三图
                            List<String> imgurlList=mAdData.getImgUrl();
                            // Three-image mode needs at least three URLs: a list of 0, 1 or 2
                            // entries fails the load.
                            if (imgurlList == null || imgurlList.size() <= 2) {
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                return;
                            }
                            // Each non-null URL is fetched separately, and callbacks may return in
                            // any order, so each one finds its slot with indexOf. Entries past
                            // index 2 match no slot and are ignored. If two URLs are equal,
                            // indexOf gives both the first position, so both go to the same slot.
                            for (final String url : mAdData.getImgUrl()) {
                                if (url != null) {
                                    new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            if (mAdData.getImgUrl().indexOf(url) == 0) {
                                                ImageView toLeft = rootLayout.findViewById(R.id.img_left);
                                                toLeft.setImageBitmap(bitmap);
                                            } else if (mAdData.getImgUrl().indexOf(url) == 1) {
                                                ImageView centerImg = rootLayout.findViewById(R.id.img_middle);
                                                centerImg.setImageBitmap(bitmap);
                                            } else if (mAdData.getImgUrl().indexOf(url) == 2) {
                                                ImageView toRight = rootLayout.findViewById(R.id.img_right);
                                                toRight.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            // A failed image hides only its own slot; the load
                                            // itself still counts as successful.
                                            if (mAdData.getImgUrl().indexOf(url) == 0) {
                                                ImageView toLeft =  rootLayout.findViewById(R.id.img_left);
                                                toLeft.setVisibility(View.GONE);
                                            } else if (mAdData.getImgUrl().indexOf(url) == 1) {
                                                ImageView centerImg = rootLayout.findViewById(R.id.img_middle);
                                                centerImg.setVisibility(View.GONE);
                                            } else if (mAdData.getImgUrl().indexOf(url) == 2) {
                                                ImageView toRight = rootLayout.findViewById(R.id.img_right);
                                                toRight.setVisibility(View.GONE);
                                            }
                                        }

                                    });
                                }
                            }
                            // In three-image mode success is reported without waiting for the
                            // images. They arrive later into the view that is already stored.
                            mAdData.registerView(rootLayout, btnInstall);
                            plaqueViewAray.put(adParam.getId(),rootLayout);
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                        case 2://大图
                        case 3://小图
                            List<String> imgUrlList=mAdData.getImgUrl();
                            // A null or empty list fails the load.
                            if (imgUrlList != null&&imgUrlList.size() > 0&&imgUrlList.get(0) != null) {
                                // In big and small image mode, the view is stored and success
                                // reported only once the first image has loaded. A failed fetch
                                // fails the load.
                                new NormalLoadPictrue(mActivity).getPicture(imgUrlList.get(0), new NormalLoadPictrue.PicLoadListener() {
                                    @Override
                                    public void onLoaded(final Bitmap bitmap) {
                                        // Sizing waits for layout so that the measured width of
                                        // ivImage is known. The listener sets the height when it
                                        // changes and goes once the height has settled.
                                        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

                                            @Override
                                            public void onGlobalLayout() {
                                                // Example: if ivImage measures 1000 px wide and the
                                                // SDK gives 1280 x 720, scale is 0.78125 and 720 x
                                                // 0.78125 = 562.5, which rounds to a height of 563.
                                                int[] dimension = mAdData.getImgDimensions();
                                                int imageOriginalWidth = dimension[0];
                                                int imageOriginalHeight = dimension[1];
                                                // 根据图片的宽和原始宽度，缩放图片大小
                                                float scale = (float) ivImage.getMeasuredWidth() / imageOriginalWidth;
                                                int scaledHeight = Math.round(imageOriginalHeight * scale);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                                                if (layoutParams.height != scaledHeight) {
                                                    layoutParams.height = scaledHeight;
                                                    ivImage.setLayoutParams(layoutParams);
                                                } else {
                                                    // The listener is removed only on a pass where the
                                                    // height already matches. The first pass sets the
                                                    // height, which starts another layout pass, and that
                                                    // pass removes the listener.
                                                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }

                                                // The bitmap is set again on every pass, including
                                                // the last one, so the image is in place once sizing
                                                // stops.
                                                ivImage.setImageBitmap(bitmap);
                                            }
                                        });

                                        // The view is stored and success reported as soon as the
                                        // bitmap arrives, before any layout pass has run.
                                        plaqueViewAray.put(adParam.getId(),rootLayout);
                                        ADManager.getInstance().onADTJ(adParam, 0, 1);
                                        adParam.setStatusLoadSuccess();

                                        //注册广告事件
                                        mAdData.registerView(rootLayout, btnInstall);
                                        VigameLog.i(TAG,"原生插屏加载成功");
                                    }

                                    @Override
                                    public void onFail() {
                                        VigameLog.i(TAG,"NormalLoadPictrue onFail, setStatusLoadFail");
                                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                                        adParam.setStatusLoadFail();
                                    }
                                });
                            } else {
                                VigameLog.i(TAG,"imgurl is null, setStatusLoadFail");
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                                adParam.setStatusLoadFail();
                            }
                            break;
                        case 4://视频
                            // In video mode the first image is only a cover. A failed fetch just
                            // logs, and the video view is added and success reported either way.
                            imgUrlList=mAdData.getImgUrl();
                            if (imgUrlList!= null&&imgUrlList.size() > 0&&imgUrlList.get(0) != null) {
                                new NormalLoadPictrue(mActivity).getPicture(imgUrlList.get(0), new NormalLoadPictrue.PicLoadListener() {
                                    @Override
                                    public void onLoaded(final Bitmap bitmap) {
                                        // Uses the same two-pass sizing of ivImage as the
                                        // big-image branch above.
                                        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

                                            @Override
                                            public void onGlobalLayout() {
                                                int[] dimension = mAdData.getImgDimensions();
                                                int imageOriginalWidth = dimension[0];
                                                int imageOriginalHeight = dimension[1];
                                                // 根据图片的宽和原始宽度，缩放图片大小
                                                float scale = (float) ivImage.getMeasuredWidth() / imageOriginalWidth;
                                                int scaledHeight = Math.round(imageOriginalHeight * scale);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                                                if (layoutParams.height != scaledHeight) {
                                                    layoutParams.height = scaledHeight;
                                                    ivImage.setLayoutParams(layoutParams);
                                                } else {
                                                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }

                                                ivImage.setImageBitmap(bitmap);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail() {
                                        VigameLog.i(TAG,"NormalLoadPictrue onFail, setStatusLoadFail");
                                    }
                                });
                            }
                            // The video view fills the container's width, wraps its height and is
                            // centred inside fl_videoContainer.
                            FrameLayout flVideoCotainer = rootLayout.findViewById(R.id.fl_videoContainer);
                            NativeVideoView nativeVideoView = new NativeVideoView(mActivity);
                            final FrameLayout.LayoutParams nativeVideoViewLayoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            nativeVideoViewLayoutParams.gravity = Gravity.CENTER;
                            flVideoCotainer.addView(nativeVideoView, nativeVideoViewLayoutParams);

                            // The three-argument registerView also binds the video view, so the
                            // SDK can drive playback and tracking.
                            mAdData.registerView(rootLayout, btnInstall, nativeVideoView);

                            nativeVideoView.setMediaListener(new MediaListener() {
                                @Override
                                public void onVideoStart() {
                                    // The cover image is hidden while the video plays and shown
                                    // again when the video reports an error.
                                    ivImage.setVisibility(View.GONE);
                                        VigameLog.i(TAG,"Plaque video start");
                                }

                                @Override
                                public void onVideoPause() {
                                    VigameLog.i(TAG,"Plaque video pause");
                                }

                                @Override
                                public void onVideoPlay() {
                                    VigameLog.i(TAG,"Plaque video play");
                                }

                                @Override
                                public void onVideoError(AdError adError) {
                                    ivImage.setVisibility(View.VISIBLE);
                                        VigameLog.i(TAG,"Plaque video error,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                                }

                                @Override
                                public void onVideoCompletion() {
                                        VigameLog.i(TAG,"Plaque video Completion");
                                }
                            });
                            plaqueViewAray.put(adParam.getId(),rootLayout);
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            break;
                    }
                    // Runs after the switch for every mode. Website ads show their title in
                    // tvTitle and hide the app info row. Other ads show the title in tvAppTitle,
                    // and RPK ads hide the install button while the rest get a status-based
                    // background.
                    if (mAdData.getAdType() == VAdType.AD_WEBSITE) {
                        llAppInfo.setVisibility(View.GONE);
                        tvTitle.setText(mAdData.getTitle());
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        tvAppTitle.setText(mAdData.getTitle());
                        if (mAdData.getAdType() == VAdType.AD_RPK) {
                            btnInstall.setVisibility(View.GONE);
                        } else {
                            setButton(mAdData, btnInstall);
                        }
                    }
                    renderAdLogoAndTag(mAdData, ivAdMarkLogo, tvAdMarkText);

                    // The close button is built in code rather than taken from the layout, and a
                    // click on it closes the interstitial.
                    final ImageView imageView = new ImageView(mActivity);
                    //设置关闭按钮的大小和位置
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeIntersitial(adParam);
                        }
                    });

                    // bnclose.png is read from assets. If it cannot be opened or decoded,
                    // closeBitmap stays null and the ImageView is still added, with no image.
                    AssetManager assetManager = mActivity.getResources().getAssets();
                    InputStream open = null;
                    Bitmap closeBitmap = null;
                    try {
                        open = assetManager.open("bnclose.png");
                        closeBitmap = BitmapFactory.decodeStream(open);//把流转化为Bitmap图片
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (closeBitmap != null) {
                        Matrix matrix = new Matrix();
                        // The bitmap is scaled to 90% of the screen-derived factor.
                        matrix.postScale((float) (closeIconScale * 0.9),(float) (closeIconScale * 0.9)); //长和宽放大缩小的比例
                        // createBitmap with the matrix returns a scaled copy. Example: a 40 px
                        // asset at closeIconScale 3 is scaled by 2.7, giving 108 px.
                        final Bitmap resizeBitmap = Bitmap.createBitmap(closeBitmap, 0, 0, closeBitmap.getWidth(), closeBitmap.getHeight(), matrix, true);
                        imageView.setImageBitmap(resizeBitmap);
                    }
                    // Added last, so the RelativeLayout draws it above the other children at the
                    // top right corner.
                    rootLayout.addView(imageView, mLayoutParams);
                } else {
                    VigameLog.i(TAG,"NativeResponse is null, setStatusLoadFail");
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    adParam.setStatusLoadFail();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // No ad was returned: the load is counted as failed and the status is set.
                VigameLog.d(TAG, "onNoAD: " + adError.getErrorMsg());
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                VigameLog.d(TAG, "onClick，原生插屏广告点击");
                // The click is recorded on the ADParam and counted through onADTJ with the click
                // code 2.
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        });
        vivoNativeAd.loadAd();
    }

    @Override
    public void openIntersitial(ADParam adParam) {
        VigameLog.i(TAG,"openIntersitial adParam.getId:"+adParam.getId());
        // The view is looked up by id, and its presence alone decides between openSuccess and
        // openFail.
        RelativeLayout adView = plaqueViewAray.get(adParam.getId());
        if(adView!=null) {
            // Wrap-content parameters are passed to ADManager.addPlaque, which attaches the stored
            // view.
            FrameLayout.LayoutParams addlp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            ADManager.getInstance().addPlaque(adView, adParam, addlp);
            ADManager.getInstance().onADTJ(adParam, 1, 1);
            adParam.openSuccess();
        }else {
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        // ADManager is told to close by the "plaque" key alone. adParam is used only to set its
        // closed status.
        ADManager.getInstance().closeAd("plaque");
        adParam.setStatusClosed();
    }

    @Override
    public void loadBanner(ADParam adParam) {
        VigameLog.i(TAG,"loadBanner adParam.getId:"+adParam.getId());
        // No request is made here. The banner is fetched and shown in openBanner, so loading
        // always reports success.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        VigameLog.i(TAG,"openBanner adParam.getId:"+adParam.getId());
        // Set before the request so that the callback can tell whether closeBanner has run in the
        // meantime.
        canOpenBanner=true;
        NativeAdParams nativeAdParams = new NativeAdParams.Builder(adParam.getCode()).build();
        VivoNativeAd nativeAd = new VivoNativeAd(mActivity, nativeAdParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> adList) {
                if (adList != null && adList.size() > 0&&adList.get(0)!=null) {
                    NativeResponse mAdData = adList.get(0);
                    // The layout and its views are found by name through getIdentifier, so the app
                    // must ship native_all_banner with img_icon, img_logo, tv_tittle, tv_desc and
                    // img_close. An unknown name resolves to 0, and inflating 0 throws.
                    RelativeLayout bannerContainer = (RelativeLayout) mActivity.getLayoutInflater().inflate(mActivity.getResources().getIdentifier("native_all_banner", "layout", mActivity.getPackageName()), null);
                    final ImageView icon = bannerContainer.findViewById(mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName()));
                    final ImageView logo = bannerContainer.findViewById(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName()));

                    // The logo is the SDK bitmap first. Without it, the mark URL is downloaded,
                    // falling back to rendered mark text on failure. With no URL, the mark text is
                    // rendered through text2Bitmap at size 12.
                    if (mAdData.getAdLogo() != null) {
                        logo.setImageBitmap(mAdData.getAdLogo());
                    } else if (mAdData.getAdMarkUrl() != null) {
                        new NormalLoadPictrue().getPicture(mAdData.getAdMarkUrl(), new NormalLoadPictrue.PicLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                VigameLog.i(TAG,"banner logo load success");
                                logo.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFail() {
                                VigameLog.i(TAG,"banner logo load failed");
                                if (mAdData.getAdMarkText() != null) {
                                    logo.setImageBitmap(text2Bitmap(12, mAdData.getAdMarkText()));
                                }
                            }
                        });
                    } else if (mAdData.getAdMarkText() != null) {
                        logo.setImageBitmap(text2Bitmap(12, mAdData.getAdMarkText()));
                    }
                    String iconUrl = mAdData.getIconUrl();
                    // With no icon URL and no image URLs, iconUrl stays null and the icon view is
                    // hidden.
                    if (iconUrl == null) {
                        if (mAdData.getImgUrl() != null && mAdData.getImgUrl().size() > 0) {
                            // With no icon URL, the first image URL stands in.
                            iconUrl = mAdData.getImgUrl().get(0);
                        }
                    }
                    if (iconUrl != null) {
                        new NormalLoadPictrue().getPicture(iconUrl, new NormalLoadPictrue.PicLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                icon.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFail() {
                                // The icon request runs asynchronously, so this can run after the
                                // banner has already been added and reported open below.
                                adParam.openFail();
                                VigameLog.i(TAG,"banner icon load failed"+adParam.getId());
                                icon.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        icon.setVisibility(View.GONE);
                    }

                    TextView tittle = bannerContainer.findViewById(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName()));
                    String title = mAdData.getTitle();
                    // Null title and description become empty text. Non-null values are trimmed
                    // before display.
                    if (title != null) {
                        tittle.setText(title.trim());
                    } else {
                        tittle.setText("");
                    }
                    TextView description = bannerContainer.findViewById(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName()));
                    String descri = mAdData.getDesc();
                    if (descri != null) {
                        description.setText(descri.trim());
                    } else {
                        description.setText("");
                    }
                    VigameLog.i(TAG,"tittle=" + title + ",desc=" + descri);

                    ImageView close = bannerContainer.findViewById(mActivity.getResources().getIdentifier("img_close", "id", mActivity.getPackageName()));
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeBanner(adParam);
                        }
                    });

                    //关闭时先设置false，屏蔽listener中的addView()
                    if(canOpenBanner&&(!TextUtils.isEmpty(title)||!TextUtils.isEmpty(descri))){
                        adParam.openSuccess();
                        // Registered with a null button, so the SDK receives only the container
                        // view.
                        mAdData.registerView(bannerContainer, null);
                        // "banner50" is the same key that closeBanner passes to ADManager.closeAd.
                        ADManager.getInstance().addView("banner50",bannerContainer);
                    }
                } else {
                    adParam.openFail();
                    VigameLog.i(TAG,"banner ads is empty"+adParam.getId());
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                adParam.openFail();
                VigameLog.i(TAG,"banner onNoAD,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                VigameLog.i(TAG,"banner clicked");
                // A banner click only marks the ADParam; unlike the other kinds, no onADTJ count
                // is sent.
                adParam.onClicked();
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // Cleared before closing, so an openBanner callback still in flight will not add its view
        // after this.
        canOpenBanner=false;
        ADManager.getInstance().closeAd("banner50");
        adParam.setStatusClosed();
    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void loadMsg(final ADParam adParam) {
        VigameLog.i(TAG,"loadMsg adParam:"+adParam.getId());
        // Delays only the first message load by 5 seconds, with the same Looper requirement as
        // loadIntersitial.
        if(isMsgFirstLoad){
           VigameLog.d(TAG,"It's the first time to loadVivoMsgPlaque, delay 5s");
            isMsgFirstLoad=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VigameLog.d(TAG,"5s gone, loadVivoMsgPlaque");
                    loadVivoMsg(adParam);
                }
            }, 5*1000);
        }else{
            loadVivoMsg(adParam);
        }
    }

    /**
     * Builds a message ad from the native_msg layout. The view is stored in msgViewMap only on
     * success, and openMsg sizes it from ADParam values before showing it.
     */
    private void loadVivoMsg(final ADParam adParam){
        NativeAdParams nativeAdParams = new NativeAdParams.Builder(adParam.getCode()).build();
        VivoNativeAd nativeAd = new VivoNativeAd(mActivity, nativeAdParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> adList) {
                if (adList != null && adList.size() > 0&&adList.get(0) != null) {
                    final NativeResponse nativeResponse = adList.get(0);
                    int identifier=mActivity.getResources().getIdentifier("native_msg", "layout", mActivity.getPackageName());
                    final RelativeLayout bannerContainer = (RelativeLayout) mActivity.getLayoutInflater().inflate(identifier, null);
                    FrameLayout frameLayoutView=bannerContainer.findViewById(mActivity.getResources().getIdentifier("fl_videoView", "id", mActivity.getPackageName()));
                    AQuery aq = new AQuery(bannerContainer);
                    // url is the first image URL, or the icon URL when the first entry is null. It
                    // stays null when the image list is null or empty, which fails big and small
                    // modes.
                    String url = null;
                    if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0) {
                        if (nativeResponse.getImgUrl().get(0) != null) {
                            url = nativeResponse.getImgUrl().get(0);
                        } else {
                            url = nativeResponse.getIconUrl();
                        }
                    }

                    final ImageView imgContainer=bannerContainer.findViewById(mActivity.getResources().getIdentifier("img_big", "id", mActivity.getPackageName()));
                        int materialMode=nativeResponse.getMaterialMode();
                    if(materialMode!=-1){
                        switch (materialMode){
                            case 1://三图
                                // The three-image group goes into fl_videoView before the URL
                                // count is checked. On failure the early return also skips filling
                                // the text, logo and close button.
                                LinearLayout groupContainer = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.native_vivo_group_imgs, null);
                                frameLayoutView.addView(groupContainer);
                                if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 2) {
                                    adParam.setStatusLoadFail();
                                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                                    return;
                                }
                                // Slots are found with indexOf, as in the interstitial three-image
                                // branch, so equal URLs share the first slot.
                                for (final String url2 : nativeResponse.getImgUrl()) {
                                    if (url2 != null) {
                                        new NormalLoadPictrue().getPicture(url2, new NormalLoadPictrue.PicLoadListener() {
                                            @Override
                                            public void onLoaded(Bitmap bitmap) {
                                                if (nativeResponse.getImgUrl().indexOf(url2) == 0) {
                                                    ImageView toLeft = groupContainer.findViewById(R.id.img_left);
                                                    toLeft.setImageBitmap(bitmap);
                                                } else if (nativeResponse.getImgUrl().indexOf(url2) == 1) {
                                                    ImageView centerImg = groupContainer.findViewById(R.id.img_middle);
                                                    centerImg.setImageBitmap(bitmap);
                                                } else if (nativeResponse.getImgUrl().indexOf(url2) == 2) {
                                                    ImageView toRight = groupContainer.findViewById(R.id.img_right);
                                                    toRight.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                if (nativeResponse.getImgUrl().indexOf(url2) == 0) {
                                                    ImageView toLeft = groupContainer.findViewById(R.id.img_left);
                                                    toLeft.setVisibility(View.GONE);
                                                } else if (nativeResponse.getImgUrl().indexOf(url2) == 1) {
                                                    ImageView centerImg = groupContainer.findViewById(R.id.img_middle);
                                                    centerImg.setVisibility(View.GONE);
                                                } else if (nativeResponse.getImgUrl().indexOf(url2) == 2) {
                                                    ImageView toRight =  groupContainer.findViewById(R.id.img_right);
                                                    toRight.setVisibility(View.GONE);
                                                }
                                            }

                                        });
                                    }
                                }
                                // As in the interstitial, three-image success is reported without
                                // waiting for the images.
                                nativeResponse.registerView(bannerContainer, null);
                                msgViewMap.put(adParam.getId(),bannerContainer);
                                adParam.setStatusLoadSuccess();
                                ADManager.getInstance().onADTJ(adParam, 0, 1);
                                break;
                            case 2://大图
                            case 3://小图
                                // Big and small modes store the view and report success only once
                                // the image has loaded into img_big.
                                if (url != null) {
                                    VigameLog.i(TAG,"nativeM Msg ImgUrl=" + url);
                                    new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            imgContainer.setImageBitmap(bitmap);
                                            VigameLog.i(TAG,"Msg load success");
                                            nativeResponse.registerView(bannerContainer, null);
                                            adParam.setStatusLoadSuccess();
                                            msgViewMap.put(adParam.getId(),bannerContainer);
                                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                                        }
                                        @Override
                                        public void onFail() {
                                            VigameLog.i(TAG,"Msg load failed");
                                            adParam.setStatusLoadFail();
                                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                                        }
                                    });
                                }else {
                                    adParam.setStatusLoadFail();
                                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                                    return;
                                }
                                break;
                            case 4://视频
                                // In video mode the image is an optional cover with an empty
                                // failure handler. The video view fills fl_videoView, and success
                                // is reported at once.
                                if (url != null) {
                                    VigameLog.i(TAG,"nativeM Msg ImgUrl=" + url);
                                    new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            imgContainer.setImageBitmap(bitmap);
                                        }
                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                }
                                NativeVideoView nativeVideoView = new NativeVideoView(mActivity);
                                final FrameLayout.LayoutParams nativeVideoViewLayoutParams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                nativeVideoViewLayoutParams.gravity = Gravity.CENTER;
                                frameLayoutView.addView(nativeVideoView, nativeVideoViewLayoutParams);
                                nativeResponse.registerView(bannerContainer, null,nativeVideoView);
                                nativeVideoView.setMediaListener(new MediaListener() {
                                    @Override
                                    public void onVideoStart() {
                                        VigameLog.i(TAG,"Msg video start");
                                    }
                                    @Override
                                    public void onVideoPause() {
                                        VigameLog.i(TAG,"Msg video pause");
                                    }
                                    @Override
                                    public void onVideoPlay() {
                                        VigameLog.i(TAG,"Msg video play");
                                    }
                                    @Override
                                    public void onVideoError(AdError adError) {
                                        VigameLog.e(TAG,"Msg video error,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                                    }
                                    @Override
                                    public void onVideoCompletion() {
                                        VigameLog.e(TAG,"Msg video complete");
                                    }
                                });
                                adParam.setStatusLoadSuccess();
                                msgViewMap.put(adParam.getId(),bannerContainer);
                                msgVideoArray.put(adParam.getId(),nativeVideoView);
                                ADManager.getInstance().onADTJ(adParam, 0, 1);
                                break;
                        }
                        }else{
                        // An unknown mode fails the load. The text and close wiring below still
                        // run, but the view is not stored, so openMsg fails for this id.
                        VigameLog.i(TAG,"Msg load failed,native mode is unknown");
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                    }


                    if (nativeResponse.getTitle() != null) {
                        // AQuery selects each view by its resolved id and sets text or an image on
                        // it. The image(String) call downloads from the URL.
                        aq.id(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName())).text(nativeResponse.getTitle());
                    }
                    if (nativeResponse.getDesc() != null) {
                        aq.id(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName())).text(nativeResponse.getDesc());
                    }
                    // Same logo order as the banner: SDK bitmap, then the mark URL, then the mark
                    // text rendered as a bitmap.
                    if (nativeResponse.getAdLogo() != null) {
                        aq.id(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName())).image(nativeResponse.getAdLogo());
                    } else if (nativeResponse.getAdMarkUrl() != null) {
                        aq.id(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName())).image(nativeResponse.getAdMarkUrl());
                    } else if (nativeResponse.getAdMarkText() != null) {
                        aq.id(mActivity.getResources().getIdentifier("img_logo", "id", mActivity.getPackageName())).image(text2Bitmap(12, nativeResponse.getAdMarkText()));
                    }
                    VigameLog.i(TAG,"type=" + nativeResponse.getAdType());
                    // The action label is "立即查看" for website ads, "立即下载" for app status 0, and
                    // "立即打开" for any other status.
                    if (nativeResponse.getAdType() == VAdType.AD_WEBSITE) {
                        aq.id(mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName())).text("立即查看");
                    } else if (nativeResponse.getAPPStatus() == 0) {
                        aq.id(mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName())).text("立即下载");
                    } else {
                        aq.id(mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName())).text("立即打开");
                    }
                    if (nativeResponse.getIconUrl() != null) {
                        aq.id(mActivity.getResources().getIdentifier("img_icon", "id", mActivity.getPackageName())).image(nativeResponse.getIconUrl());
                    }

                    // fl_videoView, which holds the group or video view, is hidden when it holds
                    // neither.
                    if (frameLayoutView.getChildCount() == 0) {
                        frameLayoutView.setVisibility(View.GONE);
                    }
                    // The view with id "close" closes the message through closeMsg.
                    ImageView close = bannerContainer.findViewById(mActivity.getResources().getIdentifier("close", "id", mActivity.getPackageName()));
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            VigameLog.i(TAG,"Msg closed");
                            closeMsg(adParam);
                        }
                    });
                } else {
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A missing ad sets the failed status and logs the SDK's error code and message.
                adParam.setStatusLoadFail();
                VigameLog.e(TAG, "Msg load failed.errorCode=" + adError.getErrorCode() + ", errorMsg=" + adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                VigameLog.i(TAG, "Msg onClick");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void openMsg(ADParam adParam) {
        // The position comes from the string values "width", "x" and "y". An empty value leaves
        // its number at -1, and a non-numeric one makes Integer.parseInt throw.
        FrameLayout.LayoutParams addlp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        String width = adParam.getValue("width");
        int w = -1;
        if (width.length() > 0) {
            w = Integer.parseInt(width);
            // The container is made 3 px taller than it is wide. Example: width 720 gives 720 x
            // 723.
            addlp.width=Integer.parseInt(width);
            addlp.height=Integer.parseInt(width)+3;
        }
        String x = adParam.getValue("x");
        int xx=-1;
        if (x.length() > 0) {
            xx = Integer.parseInt(x);
        }
        String y = adParam.getValue("y");
        int yy=-1;
        if (y.length() > 0) {
            // y is moved up by the description height plus its bottom margin. For width 720 that
            // is 84 + 6 = 90 px, so y 500 becomes 410.
            yy= (Integer.parseInt(y)-(w*28*3/720+w*2*3/720));
        }
        // Only the left and top margins place the view; right and bottom are set to -1.
        addlp.setMargins(xx,yy,-1,-1);
        VigameLog.i(TAG,"x="+xx+"  y="+yy+" with="+addlp.width+" height="+addlp.height);
        int min_margin=30;
        int min_filedPadding=20;
        int desc_height=11;
        int logo_height=10;
        int widthCode=w;
        int heightCode=-1;
        // Button height keeps a 110:598 ratio to the width, using integer division. For width 720
        // it is 79200 / 598, which is 132.
        int bottom_height=widthCode*110/598;   //按钮高度
        VigameLog.i(TAG,"width="+widthCode+"  height="+heightCode+" 30dp="+dip2px(min_margin)+" 20dp="+dip2px(min_filedPadding)+" 描述"+desc_height+"dp="+dip2px(desc_height)+" 标题"+logo_height+"dp="+dip2px(logo_height)+ "  按钮高度:"+bottom_height);

        RelativeLayout bannerContainer =  msgViewMap.get(adParam.getId());
        // Sizing and display happen only when loadVivoMsg stored a view for this id. Otherwise the
        // open fails and nothing is laid out.
        if(bannerContainer!=null) {

        RelativeLayout adContent = bannerContainer.findViewById(mActivity.getResources().getIdentifier("rl_adContent", "id", mActivity.getPackageName()));
        RelativeLayout.LayoutParams adContentParams = new RelativeLayout.LayoutParams(widthCode, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContent.setLayoutParams(adContentParams);
        //描述部分
        TextView description = bannerContainer.findViewById(mActivity.getResources().getIdentifier("tv_desc", "id", mActivity.getPackageName()));
        // Every size below scales the width against a 720 px reference. At width 720: description
        // height 84, bottom margin 6 and text 33 px; middle height 426 with top margin 90; title
        // row 54 high at top margin 84 + 426 + 12 = 522 with 30 px text; action button 360 x 132
        // with top margin 15.
        int h1 = widthCode*28*3/720;
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(widthCode, h1);
        descParams.bottomMargin = widthCode*2*3/720;
        descParams.leftMargin = descParams.rightMargin = dip2px(10);
        description.setLayoutParams(descParams);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, (widthCode*33 / 720));
        //中间部分
        RelativeLayout middleContainer = bannerContainer.findViewById(mActivity.getResources().getIdentifier("rl_middle", "id", mActivity.getPackageName()));
        int h2 = widthCode*426 / 720;
        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(widthCode, h2);
        middleParams.leftMargin = dip2px(10);
        middleParams.rightMargin = dip2px(10);
        middleParams.topMargin = widthCode*min_margin*3 / 720;
        middleContainer.setLayoutParams(middleParams);
        //标题部分
        LinearLayout logoContainer = bannerContainer.findViewById(mActivity.getResources().getIdentifier("ll_tittle", "id", mActivity.getPackageName()));
        int h3 = widthCode*18*3/720;
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(widthCode, h3);
        logoParams.topMargin = h1 + h2 + widthCode*4*3 / 720;
        logoParams.leftMargin = logoParams.rightMargin = dip2px(10);
        logoContainer.setLayoutParams(logoParams);
        TextView tittle = bannerContainer.findViewById(mActivity.getResources().getIdentifier("tv_tittle", "id", mActivity.getPackageName()));
        tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (widthCode*min_margin) / 720);

        TextView action = bannerContainer.findViewById(mActivity.getResources().getIdentifier("tv_action", "id", mActivity.getPackageName()));
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(widthCode/2, bottom_height);
        // Text size is 40% of the button height converted to dp. At density 3 and width 720, 132.4
        // px becomes 44 dp, and 44 x 4 / 10 = 17, which setTextSize reads as 17 sp.
        action.setTextSize(px2dip(widthCode*110f/598f)*4/10);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionParams.topMargin = widthCode*5*3/720;
        action.setLayoutParams(actionParams);

            // "msg" is the same key that closeMsg passes to ADManager.closeAd.
            ADManager.getInstance().addView("msg", bannerContainer,addlp);
            adParam.openSuccess();
        }else {
            adParam.openFail();
        }
    }

    @Override
    public void closeMsg(ADParam adParam) {
        // Closes by the "msg" key alone; adParam only gets its closed status.
        ADManager.getInstance().closeAd("msg");
        adParam.setStatusClosed();
    }

    /**
     * Converts with the system display density, rounding to the nearest pixel. At density 3, 10 dp
     * gives 30 px.
     */
    private static int dip2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
    /**
     * Uses the activity's density and adds 0.5 before truncating, which rounds to the nearest dp
     * for positive input. At density 3, 132.4 px gives 44.
     */
    private  int px2dip(float px){
        float scale=mActivity.getResources().getDisplayMetrics().density;
        return (int)(px/scale+0.5f);
    }


    @Override
    public boolean onBackPressed() {
        // Returns the static isAdOpen flag from VivoNativeSplash, so back handling here depends
        // only on whether a splash is open.
        return VivoNativeSplash.isAdOpen;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * Draws the text in black into a fixed 20 x 20 dp bitmap, at a size given in pixels. The
     * baseline sits at leading minus ascent, and since ascent is negative this puts the tops of
     * the glyphs near the top edge. Text wider than the bitmap is cut off at the right edge.
     */
    private Bitmap text2Bitmap(float size, String text) {
        Paint p = new Paint();
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.LEFT);
        p.setColor(Color.BLACK);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        Bitmap b = Bitmap.createBitmap(dip2px(20), dip2px(20), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawText(text, 0, fm.leading - fm.ascent, p);
        c.save();
        return b;
    }


}
