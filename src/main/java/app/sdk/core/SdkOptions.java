/*
 * Immutable SDK start options made by the chained Builder. build() copies the builder's debug flag
 * into debugMode and its stayEnabled flag into autoInit, and each setter changes only the builder
 * before that.
 */
package app.sdk.core;

/**
 * 游戏SDK初始化的参数
 */
public final class SdkOptions
{
	private final boolean debugMode;
	
	private final boolean autoInit;
	
	private SdkOptions(Builder builder)
	{
		debugMode = builder.debugFlag;
		autoInit = builder.stayEnabled;
	}

	/* -----------------------------------------------------------PUBLIC METHOD----------------------------------------------------------- */
	
	public boolean getAutoInit()
	{
		return this.autoInit;
	}
	
	public boolean getDebugMode()
	{
		return this.debugMode;
	}
	
	public static final class Builder
	{
		private boolean debugFlag = false;
		private boolean reportEnabled = true;
		private boolean adEnabled = true;
		private boolean bonusEnabled = true;
		private boolean rankEnabled = true;
		/**
		 * Defaults to true and becomes autoInit when build() runs.
		 */
		private boolean stayEnabled = true;
		
		/* -----------------------------------------------------------PUBLIC METHOD----------------------------------------------------------- */
		public SdkOptions build()
		{
			return new SdkOptions(this);
		}
		
		public Builder disableRank()
		{
			this.rankEnabled = false;
			return this;
		}

		public Builder disableReport()
		{
			this.reportEnabled = false;
			return this;
		}
		
		public Builder setDebugMode(boolean flag)
		{
			// Returns the same builder so that calls can be chained before build().
			this.debugFlag = flag;
			return this;
		}
	}
}
