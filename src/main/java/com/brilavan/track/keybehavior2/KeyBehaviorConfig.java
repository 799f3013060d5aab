/*
 * Turns a JSON array of key-behavior rules into BehaviorRule objects held by one shared instance.
 * parseConfig walks each rule, parseActions builds that rule's actions, and parseActionParams adds
 * parameter names to actions whose eventType is 4. Other code reads the public rules list and
 * parsed flag, and each accepted parseConfig call replaces the contents of that list. An empty
 * config with type 1 asks for the config again through requestConfig.
 */
package com.brilavan.track.keybehavior2;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.track.keybehavior.model.BehaviorRule;
import com.brilavan.track.keybehavior.model.BehaviorRule.BehaviorAction;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyBehaviorConfig {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static KeyBehaviorConfig instance;
	public CopyOnWriteArrayList<BehaviorRule> rules = new CopyOnWriteArrayList<>();
	public boolean parsed = false;
	/**
	 * Set only by a type 2 parse; once it is true, every later non-empty config is ignored
	 * whatever its type.
	 */
	private boolean parsedOnce = false;

	/**
	 * Returns null for an empty array or when any element fails to parse; otherwise it returns one
	 * BehaviorAction per non-null element, in order. A missing field falls back to the opt
	 * default, which is 0 or an empty string.
	 */
	private List<BehaviorAction> parseActions(JSONArray behaviorArray) {
		try {
			List<BehaviorAction> actions = null;
			if (behaviorArray.length() > 0) {
				actions = new CopyOnWriteArrayList<>();
				// These five collections are made once per rule, and the same instances go to
				// every action of that rule, so each action sees its siblings. If two actions
				// share an eventid under the same logic, the later one replaces the earlier map
				// entry, but both stay in the returned list.
				ConcurrentHashMap<String, BehaviorAction> andEvent = new ConcurrentHashMap<>();
				ConcurrentHashMap<String, BehaviorAction> orEvent = new ConcurrentHashMap<>();
				CopyOnWriteArrayList<BehaviorAction> onInit = new CopyOnWriteArrayList<>();
				// adType and ecpmPrice are attached to each action while still empty; nothing in
				// this method fills them.
				ConcurrentHashMap<String, BehaviorAction> adType = new ConcurrentHashMap<>();
				ConcurrentHashMap<String, BehaviorAction> ecpmPrice = new ConcurrentHashMap<>();

				for (int i = 0; i < behaviorArray.length(); i++) {
					JSONObject obj = behaviorArray.getJSONObject(i);
					if (obj != null) {
						BehaviorAction behaviorAction = new BehaviorAction();
						behaviorAction.setAction(obj.optString("action"));
						behaviorAction.setAdType(obj.optInt("adType"));
						behaviorAction.setEcpmType(obj.optInt("ecpmType"));
						behaviorAction.setEcpmValue(obj.optInt("ecpmValue"));

						behaviorAction.setEvent(obj.optString("event"));
						int eventType = obj.optInt("eventType");
						behaviorAction.setEventType(eventType);
						if (eventType == 4) {
							parseActionParams(behaviorAction, obj);
						}
						String eventId = obj.optString("eventid");
						behaviorAction.setEventId(eventId);
						behaviorAction.setId(obj.optString("id"));
						behaviorAction.setLevelType(obj.optInt("levelType"));
						behaviorAction.setLevel(obj.optString("level"));
						String logic = obj.optString("logic");
						behaviorAction.setLogic(logic);
						behaviorAction.setOut(obj.optString("out"));
						behaviorAction.setLoop(obj.optInt("loop"));
						behaviorAction.setRate(obj.optInt("rate"));
						behaviorAction.setTimes(obj.optInt("times"));
						behaviorAction.setTimeType(obj.optInt("timeType"));
						if(eventType==1){
							onInit.add(behaviorAction);
							behaviorAction.setOnInitActions(onInit);
						}
						// Only logic "1" goes to the AND map. Any other value, including a missing
						// one, goes to the OR map, and each action is given only the map it was
						// added to.
						if ("1".equals(logic)) {
							andEvent.put(eventId, behaviorAction);
							behaviorAction.setAndEvents(andEvent);
						} else {
							orEvent.put(eventId, behaviorAction);
							behaviorAction.setOrEvents(orEvent);
						}
						behaviorAction.setAdTypeActions(adType);
						behaviorAction.setEcpmPriceActions(ecpmPrice);
						actions.add(behaviorAction);
					}
				}
			}
			return actions;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects only the key names of each object in action_params and ignores the values, so
	 * [{"a":1},{"b":2,"c":3}] gives a, b and c. When action_params is missing, optJSONArray
	 * returns null, the call that follows throws, and the error is printed. Both that case and an
	 * empty array leave the params unset.
	 */
	private void parseActionParams(BehaviorAction action, JSONObject obj) {
		try {
			JSONArray actionParams = obj.optJSONArray("action_params");
			if (actionParams.length() > 0) {
				List<String> params = new CopyOnWriteArrayList<>();
				for (int i = 0; i < actionParams.length(); i++) {
					JSONObject jsonObject = actionParams.getJSONObject(i);
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						params.add(keys.next());
					}
				}
				action.setActionParams(params);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static KeyBehaviorConfig getInstance() {
		if (instance == null) {
			instance = new KeyBehaviorConfig();
		}
		return instance;
	}

	/**
	 * @param config
	 * 配置json数组
	 */
	public void parseConfig(JSONArray config,int type) {
		LogUtil.d("track-keybehavior", type+" ,配置解析,json: " + config);
		try{
			// A null config throws here and is only printed by the catch below.
			if (config.length() > 0) {
				// The check runs before the list is cleared, so a blocked call keeps the existing
				// rules.
				if(parsedOnce){
					LogUtil.d("track-keybehavior","已解析过关键行为配置");
					return;
				}
				if(type==2){
					parsedOnce = true;
				}
				// The list is cleared before the loop. If the parse fails part way, only the rules
				// added before the failure remain, and parsed keeps its previous value.
				if(rules!=null && rules.size()>0){
					rules.clear();
				}
				for (int i = 0; i < config.length(); i++) {
					JSONObject obj = config.getJSONObject(i);
					if (obj != null) {
						BehaviorRule rule = new BehaviorRule();
						// rate, loop, event and rules are required: getInt, getString and
						// getJSONArray throw when the key is missing, and that ends the whole
						// parse.
						rule.setRate(obj.getInt("rate"));
						rule.setLoop(obj.getInt("loop"));
						rule.setEvent(obj.getString("event"));
						List<BehaviorAction> actions = parseActions(obj.getJSONArray("rules"));
						rule.setActions(actions);
						rule.setJson(obj);
						rules.add(rule);
					}
				}
				LogUtil.log("track-keybehavior", "配置请求解析完成!");
				parsed =true;
			} else {
				// An empty config triggers a new request only for type 1; for other types it
				// changes nothing.
				if(type==1){
					requestConfig(true);
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	public void requestConfig(boolean isFirst){
		// Delegates to ReyunTracker, passing null as the second argument.
		ReyunTracker.getInstance().requestConfig(isFirst,null);
	}
}
