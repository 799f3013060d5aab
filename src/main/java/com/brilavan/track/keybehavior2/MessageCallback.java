/*
 * Callback interface invoked with a single message string.
 */
package com.brilavan.track.keybehavior2;

public interface MessageCallback {
	public void onMessage(String message);
}
