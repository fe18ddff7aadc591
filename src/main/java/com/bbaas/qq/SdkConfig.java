package com.bbaas.qq;

/**
 * One order as the pay framework hands it to a channel.
 */
public class SdkConfig {
	public String productId;
	public String extra;
	public String orderId;
	public String price;
}
