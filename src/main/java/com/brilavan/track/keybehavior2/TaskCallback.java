/*
 * Callback interface with one no-argument onTask method.
 */
package com.brilavan.track.keybehavior2;

public interface TaskCallback {
	public void onTask();
}
