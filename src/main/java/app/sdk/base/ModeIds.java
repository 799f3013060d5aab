/*
 * Declares the mode numbers 0, 1 and 2, and an array of three fixed integer values, all set in the
 * static block.
 */
package app.sdk.base;

public final class ModeIds
{
	public static final int MODE_0;
	public static final int MODE_1;
	public static final int MODE_2;
	public static final int[] modeIcons;
	
	static
	{
		MODE_0 = 0;
		MODE_1 = 1;
		MODE_2 = 2;
		modeIcons = (
			new int[] 
			{
				2130903193, 
				2130903194, 
				2130903195
			});
	}
}
