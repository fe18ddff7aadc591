/*
 * Sets out what a third-party payment channel must provide: initialisation, start, login, pay,
 * exit, order and real-name queries, and game-recommend features. Outcomes are sent asynchronously
 * through the Handler the caller passes in, not returned.
 */
package com.brimeza.payInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bbaas.qq.SdkConfig;

import java.util.Map;

import org.json.JSONObject;

public interface IPayThird extends IBase {
   
	/**
	 * The payment result arrives later on the given Handler, not as a return value.
	 */
	public void pay(Activity activity, SdkConfig  config, final Handler handler); 
     public String getPayType();
     public void login(Activity act, final Handler handler );
     void exit(Activity activity, final Handler handler );
     void getRealNameInfo(Activity act, final Handler handler);
     /**
      * Tells the caller whether the channel's SDK can be used at runtime.
      */
     boolean isInit();
     public void initDex(Context context) ;
     public void initData(Context context) ;
     void openGameRecommend(Activity activity, JSONObject mapInfo, final Handler handler);
     String getPayVersion();

	boolean init(Context context, Handler handler);

	void jumpSpecialArea(Activity activity);
	
	void getOrderDetail(Activity activity, int iOrderId, final Handler handler);
	
	void doCheckGameRecommendSetup(Activity activity, final Handler handler);

	/**
	 * Begins channel setup with an activity; for 4399 this is where permissions are requested and
	 * the SDK is initialised.
	 */
	void start(Activity activity, Handler handler);
	
	boolean isSupportAuth(Activity activity);
	
	public void reportUserGameInfoData(Activity activity, Map mapGameInfo);
	
 }
