/*
 * Stand-in for the 4399 single-player billing SDK, a billing service that is not rebuilt here. It
 * holds only what the pay channel calls, and it answers unpaid: only a test's own call to
 * SingleOperateCenter.setAnswerPaid(true) makes it answer paid.
 */
package cn.m4399.recharge;

public class RechargeOrder {
	private final String je;
	private final String goods;

	public RechargeOrder(String je, String goods) {
		this.je = je;
		this.goods = goods;
	}

	public String getJe() {
		return je;
	}

	public String getGoods() {
		return goods;
	}
}
