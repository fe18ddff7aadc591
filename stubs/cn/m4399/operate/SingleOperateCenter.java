/*
 * Stand-in for the 4399 single-player billing SDK, a billing service that is not rebuilt here. It
 * holds only what the pay channel calls, and it answers unpaid: only a test's own call to
 * SingleOperateCenter.setAnswerPaid(true) makes it answer paid.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
	private static SingleOperateCenter instance;
	OperateCenterConfig config;
	private SingleRechargeListener listener;
	private boolean answerPaid;

	public interface SingleRechargeListener {
		boolean notifyDeliverGoods(boolean success, RechargeOrder order);

		void onRechargeFinished(boolean success, String message);
	}

	public static synchronized SingleOperateCenter getInstance() {
		if (instance == null) {
			instance = new SingleOperateCenter();
		}
		return instance;
	}

	public static String getVersion() {
		return "stand-in";
	}

	/** For tests only: makes later recharges answer paid. */
	public void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public void init(Context context, SingleRechargeListener listener) {
		if (config == null) {
			throw new IllegalStateException("OperateCenterConfig is not built");
		}
		this.listener = listener;
	}

	public void recharge(Activity activity, String je, String goods, String extra) {
		if (listener == null) {
			throw new IllegalStateException("SingleOperateCenter is not initialised");
		}
		RechargeOrder order = new RechargeOrder(je, goods);
		if (answerPaid) {
			listener.notifyDeliverGoods(true, order);
			listener.onRechargeFinished(true, "paid " + je);
		} else {
			listener.onRechargeFinished(false, "not paid");
			listener.notifyDeliverGoods(false, order);
		}
	}

	public void destroy() {
		listener = null;
		config = null;
	}
}
