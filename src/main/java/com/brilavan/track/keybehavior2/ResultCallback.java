/*
 * Callback interface that receives a result as one string.
 */
package com.brilavan.track.keybehavior2;

public interface ResultCallback{
	public void onResult(String result);
}
