/*
 * Connects the payment interface to the 4399 single-player operate center. start asks for
 * permissions, and once they are granted it builds the operate-center config and initialises the
 * SDK with a recharge listener. pay saves the product and Handler of the current order and then
 * starts a recharge. The listener reports each outcome to that saved Handler, so pay must run
 * after start. The skipDelivery flag, shared between the two listener callbacks, stops a second
 * failure report for the same order. Most lifecycle and platform hooks do nothing here.
 */
package com.brimeza.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.bbaas.qq.SdkConfig;
import com.bbaas.qq.SdkUtils;
import com.bbaas.qq.PayHelper;
import com.bbaas.qq.PermissionHelper;
import com.bbaas.qq.PermissionListener;
import com.bbaas.qq.ScreenUtils;
import com.bbaas.qq.LogUtil;
import com.brimeza.payInterface.IPayThird;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class PayM4399 implements IPayThird {
	private static final String PAY_VERSION = "1.7.0";
	private static final String PAY_TYPE = "4399";
	/**
	 * Handler saved by the latest pay call; the recharge listener sends results here, so it stays
	 * null until pay runs.
	 */
	Handler handler;
	/**
	 * Product of the latest pay call, used in the failure report from onRechargeFinished, which
	 * gets no order.
	 */
	String productId;
	/**
	 * Set after onRechargeFinished has sent a failure, so the next failed delivery notice does not
	 * send another; pay clears it for each new order.
	 */
	boolean skipDelivery = false;
	SingleOperateCenter.SingleRechargeListener rechargeListener;

	/**
	 * Kept so onRequestPermissionsResult can pass grant results on; it stays null until start
	 * runs.
	 */
	PermissionHelper permissionRequester;

	@Override
	public boolean isInit() {
		// Reports the channel as available only when the 4399 operate center class is present at
		// runtime.
		return PayHelper.hasClass("cn.m4399.operate.SingleOperateCenter");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onAttachedToWindow() {
	}

	@Override
	public void start(Activity activity, Handler handler) {
		// The SDK is only initialised after these permissions are granted; a refusal is logged and
		// nothing else happens.
		String[] permissions = { "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE",
				"android.permission.SEND_SMS" };
		permissionRequester = new PermissionHelper(activity, permissions);
		permissionRequester.setListener(new PermissionListener() {
			@Override
			public void onPermissionReqFail() {
				LogUtil.log("缺失权限。");
			}

			@Override
			public void onPermissionReqSuccess() {
				// Any exception during SDK setup is printed and swallowed, so the caller gets no
				// failure message.
				try {
					String gameKey = GameKeyReader.getGameKey(activity);
					LogUtil.log("gameKey:" + gameKey);

					SingleOperateCenter operateCenter = SingleOperateCenter.getInstance();
					new OperateCenterConfig.Builder(activity)
							.setDebugEnabled(false).setOrientation(
									!ScreenUtils.isLandscape(activity) ? 1 : 0)
							.setSupportExcess(true).setGameKey(gameKey)
							.setGameName(SdkUtils.getGameName(activity)).build();
					rechargeListener = new SingleOperateCenter.SingleRechargeListener() {
						@Override
						public boolean notifyDeliverGoods(boolean success,
								RechargeOrder order) {
							String je = order.getJe();
							String goods = order.getGoods();

							// Returns true only after reporting success with the goods name; every
							// failure path returns false.
							if (success) {
								LogUtil.log("您花费 " + je + "元， 购买了 "
										+ goods);
								PayHelper.sendSuccess(PayM4399.this.handler, goods);
								return true;
							} else {
								LogUtil.log(
										"单机充值查询到的订单状态不正常，建议不要发放物品");
								// If onRechargeFinished has already sent a failure, the flag is
								// used up here and no second failure is sent.
								if (skipDelivery) {
									skipDelivery = false;
								} else {
									PayHelper.sendFailure(PayM4399.this.handler, goods);
								}
							}

							return false;
						}

						@Override
						public void onRechargeFinished(boolean success,
								String message) {
							if (success) {
								LogUtil.log("订单状态，操作成功..."
										+ message);
							} else {
								LogUtil.log("支付状态，支付失败..."
										+ message);
								// Sends the failure under the product id saved by pay, since this
								// callback receives no order.
								PayHelper.sendFailure(PayM4399.this.handler, productId);
								skipDelivery = true;
							}
						}
					};
					// The listener must be registered here, because pay only calls recharge and
					// depends on this setup.
					operateCenter.init(activity, rechargeListener);

					LogUtil.log("4399 sdk version:"
							+ SingleOperateCenter.getVersion());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Grant results can come back through onRequestPermissionsResult, which forwards them to
		// this requester.
		permissionRequester.request();
	}

	@Override
	public void login(Activity activity, Handler handler) {

	}

	@Override
	public void onDestroy(Activity activity) {
		try {
			SingleOperateCenter operateCenter = SingleOperateCenter
					.getInstance();
			// Exceptions are printed and ignored, so onDestroy never throws to the caller.
			operateCenter.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String permissions[], int[] grantResults) {
		if (permissionRequester != null) {
			permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onRetart(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void getRealNameInfo(Activity activity, Handler handler) {

	}

	@Override
	public void doCheckGameRecommendSetup(Activity activity, Handler handler) {

	}

	@Override
	public void openGameRecommend(Activity activity, JSONObject json,
			Handler handler) {

	}

	@Override
	public void jumpSpecialArea(Activity activity) {

	}

	@Override
	public void getOrderDetail(Activity activity, int iOrderId, Handler handler) {

	}

	@Override
	public void reportUserGameInfoData(Activity activity, Map mapGameInfo) {

	}

	@Override
	public void exit(Activity activity, Handler handler) {
		// Reports success at once without calling the 4399 SDK.
		PayHelper.sendSuccess(handler, "4399执行退出接口...");
	}

	@Override
	public void pay(Activity activity, SdkConfig config, Handler handler) {
		// Cleared so that a flag left over from a previous order cannot hide this order's failure.
		skipDelivery = false;
		productId = config.productId;
		this.handler = handler;

		try {
			// For example, extra "a b" with orderId "42" gives "extra=a+b&cpOrderId=42"; a null
			// value makes encode throw, and the catch below turns that into a failure report.
			String extras = "extra="
					+ URLEncoder.encode(config.extra, "UTF-8") + "&cpOrderId="
					+ URLEncoder.encode(config.orderId, "UTF-8");
			LogUtil.log("extra:" + extras);

			SingleOperateCenter operateCenter = SingleOperateCenter.getInstance();
			// The price goes through SdkUtils.parseAmount and is passed as a string, together with
			// the product id and the encoded extras.
			operateCenter.recharge(activity,
					String.valueOf(SdkUtils.parseAmount(config.price)),
					config.productId, extras);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("支付异常。");
			// This failure goes to the Handler argument, which pay has already saved in the field.
			PayHelper.sendFailure(handler, config.productId);
		}
	}

	@Override
	public boolean init(Context context, Handler handler) {
		// Always succeeds here; the real SDK setup happens in start.
		return true;
	}

	@Override
	public void initData(Context context) {

	}

	@Override
	public void initDex(Context context) {

	}

	@Override
	public String getPayType() {
		return PAY_TYPE;
	}

	@Override
	public String getPayVersion() {
		return PAY_VERSION;
	}

	@Override
	public boolean isSupportAuth(Activity activity) {
		// This channel offers no authentication.
		return false;
	}
}
