/*
 * Exposes two fixed integer constants that are assigned once in the static initializer.
 */
package app.sdk.base;

public final class ResIds
{
	public static final int themeId;
	public static final int styleId;
	
	static
	{
		themeId = 2131623938;
		styleId = 2131624333;
	}
}
