/*
 * Callback that receives an event's code, message, name and parameter map.
 */
package com.brilavan.track.keybehavior2;

import java.util.HashMap;

public interface EventCallback {
	public void onEvent(int code,String msg,String event,HashMap<String,Object> params);
}
