/*
 * Base adapter between a game and an ad or payment channel. getInstance reflectively builds the
 * subclass named by the M_CCLS config and keeps the latest Activity in a static field. For every
 * ad request, showAD stores the ad kind in the static adsw, resets three step counters and tries
 * an "other" network and the channel's own ad in a configured order. Subclasses report results
 * through the InnerAdCallBack from getAdCallBack, whose failure handlers advance to the untried
 * source or fail the caller's callback. Payment and lifecycle methods are defaults for subclasses
 * to override.
 */
package com.pelvavik.channel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pelvavik.channel.ad.MndjAdInterface;
import com.pelvavik.channel.util.Constants;
import com.pelvavik.channel.util.Utils;

/**
 * SDK接口类,非渠道SDK, 渠道实现继承此类。
 */
public class ChannelSdkInterface {
	protected static final String TAG = "ChannelSdkInterface";
	private static Activity mactivity;
	/**
	 * The four values below serve two roles: as adsw they mean interstitial (1), video (2) and
	 * banner (3), and as a step counter they mean nothing tried (0), other first (1), channel
	 * first (2) and both tried (3).
	 */
	private static final int AD_NOT_SHOW = 0;// 未显示
	private static final int OTHER_AD_SHOW = 1;// 其他广告
	private static final int CHANNEL_AD_SHOW = 2;// 渠道广告
	private static final int ALL_AD_SHOW = 3;// 其他广告和渠道广告都显示完了
	private OtherAdInterface otherAd;
	private ChannelPayCallBack channelPayCallBack;//pay
	private ChannelAdCallBack channelAdCallBack;
	/**
	 * Static, so it is shared by every instance and read by adCallBack to tell which ad kind a
	 * callback belongs to.
	 */
	private static int adsw;
	private static ChannelSdkInterface channelSdkInterface = null;
	/**
	 * Millisecond timestamp compared with Utils.getAdIntervalTime() to throttle interstitials;
	 * video results also set it.
	 */
	private long showAdTime = 0;// 上次显示广告的时间
	private int adIntervalStep = 0;// 多广告弹出时,轮训到第几次,其中0表示未开始
	private int adBannerStep = 0;
	private int adVideoStep = 0;// 多广告弹出时,轮训到第几次,其中0表示未开始
	/** 按配置 M_CCLS 反射创建渠道实现 */
	public static synchronized ChannelSdkInterface getInstance(final Activity context) {
		// Replaced on every call, even when the instance already exists, so later callbacks use
		// the most recent Activity.
		mactivity = context;
		if (channelSdkInterface == null) {
			try {
				// If reflection fails the field stays null, the caller gets null, and the next
				// call tries again; Utils.initRemoveAd runs only after a successful creation.
				channelSdkInterface = (ChannelSdkInterface)Class.forName(Utils.getConfigMapValStr("M_CCLS")).newInstance();
				Utils.initRemoveAd();
			} catch (Exception e) {
				Log.e(TAG, "初始化渠道SDK失败！");
				e.printStackTrace();
			}
		}
		return channelSdkInterface;
	}
	
	private Handler payHandler;
	public void setHandler(Handler payHandler){
		this.payHandler=payHandler;
	}
	
	/**
	 * Does nothing until setHandler has been called; the handler receives the index and code under
	 * the keys "payIdx" and "chargeCode".
	 */
	public void sendPayHandlerMsg(int what,int payIdx,String chargeCode){
		
		if (payHandler == null) {
			return;
		}
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("payIdx", payIdx);
		bundle.putString("chargeCode", chargeCode);
		msg.setData(bundle);
		payHandler.sendMessage(msg);
	}
	
	
	/**
	 * 初始化
	 */
	public void initSdk() {
		// The other network is set up before init() and the start-up banner so that otherAd is
		// already available when the banner logic consults it.
		if(("1").equals(Constants.IS_OPEN_AD) && ("1").equals(Constants.IS_OPEN_OTHER_AD)){
			otherAd = getAdInterfaceInstance();
			if (otherAd != null) {
				otherAd.initOtherAd();
			}
		}
		
		init();
		
		initShowBannerAD();
	}
		
	private void initShowBannerAD(){
		// The banner is shown unless the config value is exactly "0", so a missing entry still
		// shows it.
		if(("0").equals(Utils.getConfigMapValStr("INIT_SHOW_BANNER_AD"))) return;
		
		showAD(new ChannelAdCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "showBanner-onSuccess");
			}
			
			@Override
			public void onFailed() {
				Log.i(TAG, "showBanner-onFailed");
			}
		}, ALL_AD_SHOW);
	}
	
	/**
	 * 全屏广告、插屏广告、视频广告
	 * adsw 1:全屏广告、插屏广告；2：视频广告；3：显示广告条；-3：隐藏广告条
	 */
	public void showAD(ChannelAdCallBack call, int adsw) {
		if(!"1".equals(Constants.IS_OPEN_AD) && null != call){
			call.onFailed();
			return;
		}
		
		// Resetting all three steps makes each request start fresh; a new request also replaces
		// the pending caller callback.
		ChannelSdkInterface.adsw = adsw;
		channelAdCallBack = call;
		adIntervalStep = 0;
		adVideoStep = 0;
		adBannerStep = 0;
		if(ChannelSdkInterface.adsw == OTHER_AD_SHOW){
			showAllIntervalAD();
		} else if(ChannelSdkInterface.adsw == CHANNEL_AD_SHOW){
			showAllVideoAD();
		} else if(ChannelSdkInterface.adsw == ALL_AD_SHOW){
			showAllBanner();
		} else if(ChannelSdkInterface.adsw == -3){
			dismissAllBanner();
		} else {
			call.onFailed();
		}
	}
	
	public void showAllBanner(){
		if(!"1".equals(Constants.IS_OPEN_INTERSTITIAL_AD) && null != getAdCallBack()){
			channelAdCallBack.onFailed();
			return;
		}
		
		// Tries the other network first when configured; otherwise the channel banner is shown and
		// adBannerStep becomes 2.
		boolean isshow = showOtherBannerAd();
		if (!isshow) {
			Log.i(TAG, "showChannelBannerAd");
			showChannelBannerAd();
		}
	}
	
	private boolean showOtherBannerAd(){
		if(!"1".equals(Constants.IS_OPEN_OTHER_AD)) return false;
		
		if (adBannerStep == ALL_AD_SHOW) {
			return false;
		}
		
		// If otherAd is null here, the step still moves to 1 and false is returned, so the channel
		// banner becomes the last source (1 -> 3).
		if (adBannerStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_BANNER_AD)) {
			adBannerStep = OTHER_AD_SHOW;
			if(null != otherAd) {
				otherAd.showBanner();
				return true;
			}
		}
		
		if(adBannerStep == CHANNEL_AD_SHOW){
			adBannerStep = ALL_AD_SHOW;
			if(null != otherAd) {
				otherAd.showBanner();
				return true;
			}
		}
		
		return false;
	}
	
	private void showChannelBannerAd(){
		// 如果广告全部显示完了，则不执行此方法
		if (adBannerStep == ALL_AD_SHOW) {
			return;
		}

		// Advances 0 -> 2 when the channel goes first, or 1 -> 3 when the other network was
		// already tried.
		if (adBannerStep == AD_NOT_SHOW) {
			adBannerStep = CHANNEL_AD_SHOW;
		} else if (adBannerStep == OTHER_AD_SHOW){
			adBannerStep = ALL_AD_SHOW;
		}

		// With ads removed, the attempt counts as failed, so the failure path runs as if the
		// channel ad had failed.
		if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
			getAdCallBack().onFailed();
			return;
		}
		
		showBanner();
	}
	
	public void dismissAllBanner() {
		if(null != otherAd) otherAd.dismissBanner();
		dismissBanner();
	}
	
	public void onResume() {
		hideNavKey(mactivity);
	}

	public static void hideNavKey(final Context context) {
		Log.i(TAG, "hideNavKey");
		// The cast requires an Activity; API levels 12 to 18 take the first branch, and 19 and
		// above hide the navigation bar in sticky immersive mode.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
			View v = ((Activity) context).getWindow().getDecorView();  
			v.setSystemUiVisibility(View.GONE);  
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}  
	}
	

	public void onDestroy() {
		if(otherAd != null){
			otherAd.onDestroy();
		}
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onNewIntent(Intent intent) {
	}


	public void onStart() {
	}
	
	public void onRestart(){
	}
	

	public void onActivityResult(final int requestCode,	final int resultCode, final Intent data) {
	}

	/**
	 * By default the exit callback runs at once, without asking the channel.
	 */
	public void exit(ExistCallBack call) {
		call.exit();
	}

	public void onKeyBack() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	/**初始化SDK*/
	public void init() {}

	/**
	 * 暂停游戏
	 */
	public void pauseGame() {
	}

	/**
	 * 视频广告
	 */
	protected void showVideoAD() {
	}

	/**
	 * 全屏广告,插屏广告
	 */
	protected void showPopupAD() {
	}
	
	protected static Activity getContext(){
		return mactivity;
	}
	
	public InnerAdCallBack getAdCallBack() {
		return adCallBack;
	}

	/**展示广告条*/
	public void showBanner(){};
	public void dismissBanner(){};
	
	private InnerAdCallBack adCallBack = new InnerAdCallBack() {
		
		@Override
		public void onSuccess() {
			hideNavKey(mactivity);
			
			// Only videos update showAdTime on success, because interstitials set it when they are
			// requested.
			if(ChannelSdkInterface.adsw == CHANNEL_AD_SHOW) showAdTime = System.currentTimeMillis();
			
			channelAdCallBack.onSuccess();
		}
		
		@Override
		public void onFailed() {
			hideNavKey(mactivity);
			
			// Routes the failure by ad kind: for example, an interstitial whose step is 1 leads to
			// showChannelIntervalAd, and one whose step is 3 fails the caller.
			if (ChannelSdkInterface.adsw == OTHER_AD_SHOW) {
				doCallBackAdSwitch(adIntervalStep);
			} else if (ChannelSdkInterface.adsw == CHANNEL_AD_SHOW) {
				showAdTime = System.currentTimeMillis();
				doCallBackAdSwitch(adVideoStep);
			}
		}

		@Override
		public void onShowAd(boolean canClose) {
			if("0".equals(Constants.IS_FULL_SCREEN_CLICK)){
				return;
			}
			MndjAdInterface.getInstance().showClosehandle(mactivity, canClose, 0, true, true);
		}

		@Override
		public void onCloseAd() {
			hideNavKey(ChannelSdkInterface.getContext());
			// When the config is "1", closing a channel interstitial moves after 1000 ms to the
			// next interstitial source, posted through a Handler on the calling thread's looper.
			if (!("1").equals(Constants.IS_CLOSE_CNIAD_OPEN_OTHERIAD)) {
				channelAdCallBack.onFailed();
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						doCallBackAdSwitch(adIntervalStep);
					}
				}, 1000);
			}
		}
		
		@Override
		public void onBannerFailed() {
			Log.i(TAG, "onBannerFailed!" + adBannerStep);
			// For example, if the channel banner went first (step 2), the other network is tried
			// next; if both were tried (step 3), the caller gets onFailed.
			switch (adBannerStep) {
			case ALL_AD_SHOW:
				channelAdCallBack.onFailed();
				break;
			case CHANNEL_AD_SHOW:
				showOtherBannerAd();
				break;
			case OTHER_AD_SHOW:
				showChannelBannerAd();
				break;
			default:
				channelAdCallBack.onFailed();
				break;
			}
		}
	};
	
	protected ChannelPayCallBack getChannelPayBack() {
		return channelPayCallBack;
	}
	
	/**
	 * Default implementation fails at once; channel subclasses override it to start a real
	 * payment.
	 */
	protected void pay(String chargePrice, String chargeDesc, String chargeCode){
		channelPayCallBack.payFail();
	}
	
	public void doChannelPay(int position, ChannelPayCallBack callBack){
		this.channelPayCallBack = callBack;
		// The position indexes three parallel config arrays, giving pay its price, name and
		// channel pay code.
		pay(Utils.getConfigMapValStrArry("GOODS_PRICES", position), Utils.getConfigMapValStrArry("GOODS_NAME", position), Utils.getConfigMapValStrArry("CHANNEL_PAYCODE", position));
	}
	
	public static int getIsAutoVideo(){
		return Utils.getIsAutoVideo();
	}
	
	public String getIsRemoveAd(){
		return Utils.getIsRemoveAd();
	}
	
	private OtherAdInterface getAdInterfaceInstance() {
		return OtherAdInterface.getInstance(mactivity);
	}
	
	/**插屏广告*/
	private void showAllIntervalAD() {
		if(!"1".equals(Constants.IS_OPEN_INTERSTITIAL_AD) && null != getAdCallBack()){
			channelAdCallBack.onFailed();
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		// For example, with a 30000 ms interval, a request 10000 ms after the last one fails
		// without changing showAdTime.
		if (currentTime - showAdTime < Utils.getAdIntervalTime()) {// 间隔时间内
			channelAdCallBack.onFailed();
			return;
		}
		showAdTime = currentTime;

		boolean isshow = showOtherIntervalAd();
		if (!isshow) {
			showChannelIntervalAd();
		}
	}
	
	/**
	 * Picks the next source from the step reached: 1 tries the channel, 2 tries the other network,
	 * and 3 or any other value fails the caller.
	 */
	private void doCallBackAdSwitch(int adIndex){
		switch (adIndex) {
		case ALL_AD_SHOW:
			channelAdCallBack.onFailed();
			break;
		case CHANNEL_AD_SHOW:
			if (ChannelSdkInterface.adsw == OTHER_AD_SHOW) {
				if (!showOtherIntervalAd()) channelAdCallBack.onFailed();
			} else if (ChannelSdkInterface.adsw == CHANNEL_AD_SHOW) {
				showOtherVideoAd();
			}
			break;
		case OTHER_AD_SHOW:
			if (ChannelSdkInterface.adsw == OTHER_AD_SHOW) {
				showChannelIntervalAd();
			} else if (ChannelSdkInterface.adsw == CHANNEL_AD_SHOW) {
				showChannelVideoAd();
			}
			break;
		default:
			channelAdCallBack.onFailed();
			break;
		}
	}

	
	private boolean showOtherIntervalAd(){
		if(!"1".equals(Constants.IS_OPEN_OTHER_AD)) return false;
		
		if (adIntervalStep == ALL_AD_SHOW) {
			return false;
		}
		
		// Interstitial copy of the banner sequence: step 0 goes to the other network only when it
		// is configured to go first, and step 2 makes it the final attempt.
		if (adIntervalStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_INTERSTITIAL_AD)) {
			adIntervalStep = OTHER_AD_SHOW;
			if(null != otherAd) {
				otherAd.showInterstitialAd();
				return true;
			}
		}
		
		if(adIntervalStep == CHANNEL_AD_SHOW){
			adIntervalStep = ALL_AD_SHOW;
			if(null != otherAd) {
				otherAd.showInterstitialAd();
				return true;
			}
		}
		
		return false;
	}
	
	private void showChannelIntervalAd(){
		// 如果广告全部显示完了，则不执行播放广告
		if (adIntervalStep == ALL_AD_SHOW) {
			getAdCallBack().onFailed();
			return;
		}

		if (adIntervalStep == AD_NOT_SHOW) {
			adIntervalStep = CHANNEL_AD_SHOW;
		} else if (adIntervalStep == OTHER_AD_SHOW){
			adIntervalStep = ALL_AD_SHOW;
		}

		if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
			getAdCallBack().onFailed();
			return;
		}
		
		showPopupAD();
	}
	
	/**	处理视频广告*/
	private void showAllVideoAD() {
		boolean isshow = showOtherVideoAd();
		Log.i(TAG, "showOtherVideoAd:" + isshow);
		if (!isshow) {
			showChannelVideoAd();
		}
	}

	private boolean showOtherVideoAd() {
		// 如果广告全部显示完了，则直接返回
		if (adVideoStep == ALL_AD_SHOW) {
			getAdCallBack().onFailed();
			return false;
		}

		if (adVideoStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_VIDEO_AD)) {
			adVideoStep = OTHER_AD_SHOW;
			if(null != otherAd) {
				otherAd.showRewardVideoAd();
				return true;
			}
		}
		
		if(adVideoStep == CHANNEL_AD_SHOW){
			adVideoStep = ALL_AD_SHOW;
			if(null != otherAd) {
				otherAd.showRewardVideoAd();
				return true;
			} else {
				getAdCallBack().onFailed();
			}
		}

		return false;
	}

	private void showChannelVideoAd() {
		// 如果广告全部显示完了，则不执行播放广告
		if (adVideoStep == ALL_AD_SHOW) {
			getAdCallBack().onFailed();
			return;
		}

		// Same advance as for interstitials: 0 -> 2 when the channel video goes first, and 1 -> 3
		// when it is the final attempt.
		if (adVideoStep == AD_NOT_SHOW) {
			adVideoStep = CHANNEL_AD_SHOW;
		} else if (adVideoStep == OTHER_AD_SHOW){
			adVideoStep = ALL_AD_SHOW;
		}

		if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
			getAdCallBack().onFailed();
			return;
		}
		
		// The subclass's video ad must then report back through getAdCallBack so that showAdTime
		// is updated and the sequence continues.
		showVideoAD();
	}
}
