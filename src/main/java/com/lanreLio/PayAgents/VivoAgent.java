/*
 * Runs in-app purchases through the vivo union SDK as a pay agent. init loads the fee table,
 * starts the SDK and registers exit and second-purchase callbacks with VivoSdkManager. pay looks
 * up the fee item, stores the order in mPayParams and starts GetPrepayIdTask. That task fetches an
 * order number and signature from the order server in the background, then opens the SDK payment
 * screen. The SDK callback, onActivityResult or the onResume timeout turn the outcome into a
 * result code and call onPayFinish, which clears mPayStates; all of these paths share mPayParams,
 * so one order is tracked at a time.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.libSocial.SocialManager;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FeeInfo;
import unnamed.HttpUtil;
import unnamed.PayParams;
import unnamed.SocialAgent;
import unnamed.UserInfo;
import unnamed.VivoSdkManager;

public class VivoAgent extends BasePayAgent {

	private static final String TAG = "VivoAgent";
	
    public static final int PAYTYPE = 107;
    public static final int PAYATTR = 3;
    /**
     * Fee table file read by initFeeInfo here and by VivoApplicationAgent at Application start.
     */
    public static final String PAYFILE = "feedata_vivo.xml";
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    

    /**
     * True from the moment the SDK payment screen is opened until onPayFinish runs; onResume reads
     * it to spot a payment that came back without a result.
     */
    private Boolean mPayStates = false;
    /**
     * The order in progress: set by pay before GetPrepayIdTask is built, then read by the task,
     * both result paths and the onResume timeout.
     */
    private PayParams mPayParams = null;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

	@Override
	public boolean init(Activity ctx) {
		// A repeat call returns true at once without registering the callbacks again.
		if (isInited()) {
			return true;
		}
		// If the fee table cannot be loaded the agent stays uninitialized, so later pay calls
		// report -2.
		if (!initFeeInfo(ctx)) {
			return false;
		}
		
		String appId = mFeeInfo.getValue("App-ID");
        // An absent or empty App-ID skips starting the SDK, but init still succeeds.
        if(appId!=null && appId.length() > 0) {
            VivoUnionSDK.initSdk(ctx.getApplicationContext(), appId, false);
        }
		
        //
        // 注册退出回调接口
        //
        VivoSdkManager.getInstance().setOpenExitGameCallback(new Runnable() {
			@Override
			public void run() {
				// Shows the SDK exit dialog on mActivity; confirming hands off to
				// onConfirmExitGame, cancelling to openCmExitGame.
				VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
					@Override
					public void onExitConfirm() {
						VivoSdkManager.getInstance().onConfirmExitGame();
					}
					@Override
					public void onExitCancel() {
						VivoSdkManager.getInstance().openCmExitGame();
					}
				});
			}
		});
		
        //
        // 注册第二次付费接口
        //
        VivoSdkManager.getInstance().setSecondPay(2);
        // A second purchase gets a fresh PayParams copying context, id, price and description,
        // marked as pay time 2 and owned by this agent, then runs the normal pay flow with the
        // Activity given to init.
        VivoSdkManager.getInstance().setPaySecondCallback(new VivoSdkManager.SecondPayCallback() {
            @Override
            public void onPay(PayParams params) {
                PayParams payParams = new PayParams();
                payParams.setContext(params.getContext());
                payParams.setPayId(params.getPayId());
                payParams.setPayPrice(params.getPayPrice());
                payParams.setPayDesc(params.getPayDesc());
                payParams.setPayTimes(2);
                payParams.setPayAgent(VivoAgent.this);
                
                if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.CUPCAKE) {
                    pay(ctx, payParams);
                }
            }
        });
        
		this.onInitFinish();
		return true;
	}

	@Override
	public void onDestroy(Activity ctx) {
		
	}
	
	/**
	 * On Android 6.0 and later, collects READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE if not
	 * granted and asks for them in one dialog; the request is asynchronous, so pay carries on
	 * without waiting for the answer.
	 */
	private void checkAndRequestPermissions(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (mNeedRequestPMSList.size() > 0) {
                String[] permissions = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(permissions);
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS_CODE);
            }
        }

	}
	
	@Override
	public void onPayFinish(PayParams params) {
    	// Cleared before the base class runs, so a pending onResume check sees the order as
    	// finished.
    	this.mPayStates = false;
		super.onPayFinish(params);
	}
    
    @Override
    public void onResume(Activity ctx) {

    	super.onResume(ctx);

        if (mPayStates) {
            // Waits 1000 ms so a result delivered around resume can call onPayFinish first; if
            // mPayStates is still true after that, the order is reported as -2.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
    					if (mPayStates == true) {
    						if (mPayParams != null) {
    	                		mPayParams.setPayResult(-2);
    	                		VivoAgent.this.onPayFinish(mPayParams);
    						}
    					}
                }
            }, 1000);
            
        }
    }

	@Override
	public void pay(Activity ctx, PayParams params) {
		
		checkAndRequestPermissions();
		// Not initialized: report -2 at once and skip the server request.
		if (!this.isInited()) {
			params.setPayResult(-2);
			this.onPayFinish(params);
			return;
		}
        // The fee item must match both pay id and price; no match reports -3.
        FeeInfo.FeeItem item = mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice());
        if (item != null) {
        	String payCode = item.getCode();
        	String payDesc = item.getDesc();
    		//向服务器请求vivo支付订单号
    		params.setPayCode(payCode);
    		params.setPayDesc(payDesc);
    		// Must be stored before GetPrepayIdTask is constructed, because the task's field
    		// initializers read mPayParams on this thread.
    		mPayParams = params;
            // From API 11 the thread pool executor is used, so the request does not queue behind
            // other AsyncTasks on the default serial executor.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	new GetPrepayIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.CUPCAKE) {
            	new GetPrepayIdTask().execute();
            }
        }
        else {
        	params.setPayResult(-3);
        	this.onPayFinish(params);
        }

	}
	
	/**
	 * Fetches the vivo order number and signature in doInBackground, then on the UI thread either
	 * opens the SDK payment screen or reports failure. Each field below is computed when the task
	 * is constructed, from mPayParams and the fee table at that moment.
	 */
	class GetPrepayIdTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		
		Context context = mPayParams.getContext();
		
		String appid = mFeeInfo.getValue("App-ID");
		String cpid = mFeeInfo.getValue("Cp-ID");
		String cpkey = mFeeInfo.getValue("Cp-key");
		
		String storeOrder = genOrderNum();
		double price = Double.parseDouble(getPrice(mPayParams.getPayPrice()));
		/**
		 * The raw integer amount, for example "105", not the decimal form from getPrice.
		 */
		String orderAmount = ""+mPayParams.getPayPrice();
		String orderTitle = mPayParams.getPayDesc();
		String orderDesc = mPayParams.getPayDesc();
		
        String vivoOrder = null;
        String vivoSignature = null;
		
		/**
		 * Formats an integer amount with two decimals by building a string: 5 gives "0.05", 50
		 * gives "0.50", and 105 gives yuan 1, jiao 0 and last digit 5, so "1.05". Zero or a
		 * negative amount gives "0".
		 */
		private String getPrice(int price){
			int jiao = 0;
			int yuan = 0;
			String result = "";
			if(price >0 && price <10){
				result = "0.0"+price;
			}else if (price >=10 && price <100 ){
				result = "0."+price;
			}else if (price >=100){
				yuan = price/100;
				jiao = price%100/10;
				result = yuan+"."+jiao+price%10;
			}
			else{
				return "0";
			}
			return result;
		}
		
        /**
         * Builds the query string for the order server from store id, key, app id, order number,
         * amount, title and description, each URL-encoded as UTF-8; returns null if that encoding
         * is missing, which makes doInBackground skip the request.
         */
        private String genProductArgs() {
            try {
                String storeId = URLEncoder.encode(cpid, "UTF-8");
                String cpkeyend = URLEncoder.encode(cpkey, "UTF-8");
                String appIdend = URLEncoder.encode(appid, "UTF-8");
                String storeOrderend = URLEncoder.encode(storeOrder, "UTF-8");
                String orderAmountend = URLEncoder.encode(orderAmount, "UTF-8");
                String orderTitleend = URLEncoder.encode(orderTitle, "UTF-8");
                String orderDescend = URLEncoder.encode(orderDesc, "UTF-8");
                
                String orderInfo = "storeId="+storeId + "&cpkey=" + cpkeyend + "&appId=" + appIdend + "&storeOrder=" + storeOrderend
                        + "&orderAmount=" + orderAmountend + "&orderTitle=" + orderTitleend + "&orderDesc=" + orderDescend;
                // The key is replaced by *** only in the logged copy.
                Log.d(TAG, "genProductArgs:" + orderInfo.replace("&cpkey=" + cpkeyend, "&cpkey=***"));
                return orderInfo;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

		@Override
		protected void onPreExecute() {
			// The progress dialog uses the order's context; onPostExecute dismisses it on both
			// outcomes.
			dialog = ProgressDialog.show(context, "提示", "正在获取预支付订单...");
		}

		@Override
		protected void onPostExecute(Void v) {
			// Both values must have come from the server response; otherwise the order ends with
			// result 1.
			if (vivoOrder != null && vivoSignature != null) {
				String userId = "";
				// The uid comes from social agent 7 and is used only when its user info has ret
				// code 1; otherwise it is sent empty.
				SocialAgent vivoSocialAgent = SocialManager.getInstance().getAgent(7);
				if (vivoSocialAgent != null) {
					UserInfo userInfo = (UserInfo)vivoSocialAgent.getUserInfo();
					if (userInfo != null) {
						if (userInfo.getRetCode() == 1) {
							userId = userInfo.getAccountId();
						}
					}
				}
				VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
				builder.setProductName(mPayParams.getPayDesc())
				.setProductDes(mPayParams.getPayDesc())
				.setProductPrice(""+mPayParams.getPayPrice())
				.setVivoSignature(vivoSignature)
				.setAppId(appid)
				.setTransNo(vivoOrder)
				.setUid(userId)
				.setExtInfo("weibian");
				VivoPayInfo info = builder.build();
	            Log.e(TAG, info.toMapParams().toString());
	            // Set before the SDK screen opens, so onResume can fall back to -2 if no result
	            // arrives.
	            mPayStates = true;
	            VivoUnionSDK.pay(mActivity, info, vivoPayCallback);
			} else {
				mPayParams.setReason("支付失败，获取订单信息失败，请稍后再试");
				mPayParams.setPayResult(1);
            	VivoAgent.this.onPayFinish(mPayParams);
			}

			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
            // A null or empty argument string ends the task with vivoOrder and vivoSignature still
            // null.
            String entity = genProductArgs();
            
            if(TextUtils.isEmpty(entity)) return null;

            String result = HttpUtil.get("http://pay.example:8998/vresinfoNew?" + entity);
            Log.e(TAG, "HttpUtil.get(url)");
            if (!TextUtils.isEmpty(result)) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // getString throws when a key is missing, so a response lacking respCode,
                    // orderNumber or accessKey lands in the catch with one or both order values
                    // still null.
                    if(null != json.getString("respCode")) {
                        vivoOrder = json.getString("orderNumber");
                        vivoSignature = json.getString("accessKey");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "JSONException:" + e.getMessage());
                }
            }
			Log.e(TAG, "result:" + result);
			return null;
		}

	}
	
    /**
     * Maps the SDK result: success gives 0, resultCode "6001" gives 2 for cancel, any other
     * failure gives 1, and every branch ends in onPayFinish.
     */
    VivoPayCallback vivoPayCallback = new VivoPayCallback() {
		@Override
		public void onVivoPayResult(String transNo, boolean payResult, String resultCode) {
			Log.i(TAG, " pay_result --- " + payResult + "  result_code " + resultCode);
			if (payResult) {
				mPayParams.setPayResult(0);
				mPayParams.setReason("支付成功");
        		VivoAgent.this.onPayFinish(mPayParams);
			} else {
				if ("6001".equals(resultCode)) {
					mPayParams.setPayResult(2);
					mPayParams.setReason("支付取消");
				} else {
					mPayParams.setPayResult(1);
					mPayParams.setReason("支付失败");
				}
        		VivoAgent.this.onPayFinish(mPayParams);
			}
		}
	};
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int activityResultCode, Intent data) {
		// Request code 10086 carries a result bundle mapped the same way as the SDK callback;
		// other request codes are ignored.
		if (requestCode == 10086) {
			Bundle info = data.getBundleExtra("pay_info");
			// SDK内部处理的流水号
			String transNo = info.getString("transNo");
			// SDK内部支付最终返回结果
			boolean payResult = info.getBoolean("pay_result");
			// SDK内部支付返回码
			String resultCode = info.getString("result_code");
			// SDK内部返回支付信息说明
			String message = info.getString("pay_msg");
			
			if (payResult) {
				mPayParams.setPayResult(0);
				mPayParams.setReason("支付成功");
				this.onPayFinish(mPayParams);
			} else {
				if ("6001".equals(resultCode)) {
					mPayParams.setPayResult(2);
					mPayParams.setReason("支付取消");
				} else {
					mPayParams.setPayResult(1);
					mPayParams.setReason("支付失败");
				}
				
				this.onPayFinish(mPayParams);
			}
		}
	}
    
    /**
     * Builds the store order number
     *
     */
    private String genOrderNum() {
        // The order number joins local time to the second, the last three digits of the
        // millisecond clock, four random digits, then with underscores the project id, the value
        // of Utils.get_imei and any user data.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long time = System.currentTimeMillis();
        String timeStr = String.valueOf(time);
        String sCode = "";
        sCode += format.format(new Date(time));
        sCode += timeStr.substring(timeStr.length() - 3, timeStr.length());
        Random rd = new Random();
        // The random int is widened to its unsigned 32-bit value, so it is never negative, and its
        // first four digits are kept: 3000000000 gives "3000", 5 gives "0005".
        sCode += String.format("%04d", rd.nextInt() & 0xffffffffL).substring(0, 4);
        sCode+="_"+Utils.get_prjid();
        sCode+="_"+Utils.get_imei();
        if(mPayParams.getUserdata()!=null && !mPayParams.getUserdata().isEmpty())
            sCode+="_"+mPayParams.getUserdata();
        return sCode;
    }
    
	@Override
	public void reportUserGameInfo(String gameUserId, String userName, int userLevel, String serverId,
			String serverName, String roleName, int money, int userVipLevel, String createRoleTime) {

		// Only the user id, the level as text and the user name are passed; the two other role
		// fields are empty and the remaining parameters are ignored.
		VivoRoleInfo roleInfo = new VivoRoleInfo(gameUserId, userLevel+"", userName, "", "");
		VivoUnionSDK.reportRoleInfo(roleInfo);
		
	}

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

	@Override
	public int getPayAttribute() {
		return PAYATTR;
	}

}
