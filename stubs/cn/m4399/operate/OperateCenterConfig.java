/*
 * Stand-in for the 4399 single-player billing SDK, a billing service that is not rebuilt here. It
 * holds only what the pay channel calls, and it answers unpaid: only a test's own call to
 * SingleOperateCenter.setAnswerPaid(true) makes it answer paid.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
	final boolean debugEnabled;
	final int orientation;
	final boolean supportExcess;
	final String gameKey;
	final String gameName;

	OperateCenterConfig(Builder builder) {
		debugEnabled = builder.debugEnabled;
		orientation = builder.orientation;
		supportExcess = builder.supportExcess;
		gameKey = builder.gameKey;
		gameName = builder.gameName;
	}

	public static class Builder {
		private boolean debugEnabled;
		private int orientation;
		private boolean supportExcess;
		private String gameKey;
		private String gameName;

		public Builder(Context context) {
		}

		public Builder setDebugEnabled(boolean debugEnabled) {
			this.debugEnabled = debugEnabled;
			return this;
		}

		public Builder setOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess) {
			this.supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey) {
			this.gameKey = gameKey;
			return this;
		}

		public Builder setGameName(String gameName) {
			this.gameName = gameName;
			return this;
		}

		/**
		 * Makes this config the center's.
		 */
		public OperateCenterConfig build() {
			OperateCenterConfig config = new OperateCenterConfig(this);
			SingleOperateCenter.getInstance().config = config;
			return config;
		}
	}
}
