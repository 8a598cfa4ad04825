/*
 * Hosts the game as the main activity and connects it to the channel SDK. onCreate installs a
 * message handler, initializes the SDK and gives its own reference to AdUtils and PayUtils. Each
 * lifecycle, permission, intent and activity-result callback calls the superclass first and then
 * forwards the same arguments to the SDK singleton.
 */
package com.pelvavik.carsdkb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.utils.AdUtils;
import com.pelvavik.utils.PayUtils;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is installed before initSdk is called. Message 1 copies the "chargeCode"
		// string from the message bundle into AdUtils.makeupChargeCode, and every other code is
		// only logged.
		ChannelSdkInterface.getInstance(this).setHandler(new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		Log.i("ChannelSdkInterface", "handler:"+msg.what);
        		switch (msg.what) {
        			case 0:
        				break;
        			case 1:
        				Bundle bundle = msg.getData();
        				String chargeCode = bundle.getString("chargeCode");
        				Log.i("MainActivity", "AdUtils.makeupChargeCode:" + chargeCode);
        				AdUtils.makeupChargeCode = chargeCode;
        				break;
        			default:
        				break;
        		}
        		super.handleMessage(msg);
        	}
        });
		ChannelSdkInterface.getInstance(this).initSdk();
		Log.i("MainActivity", "init successful!!!");
	 	// AdUtils and PayUtils get this activity only after the SDK init call returns.
	 	AdUtils.activity = this;
		PayUtils.activity = this;
	}

	/**
	 * Every override below runs super first and then forwards to ChannelSdkInterface.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ChannelSdkInterface.getInstance(this).onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ChannelSdkInterface.getInstance(this).onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ChannelSdkInterface.getInstance(this).onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ChannelSdkInterface.getInstance(this).onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelSdkInterface.getInstance(this).onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelSdkInterface.getInstance(this).onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ChannelSdkInterface.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelSdkInterface.getInstance(this).onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSdkInterface.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

}
