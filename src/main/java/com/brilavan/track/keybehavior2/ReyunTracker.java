package com.brilavan.track.keybehavior2;

import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.tj.TJManager;
import com.brilavan.track.keybehavior.model.BehaviorRule;
import com.brilavan.track.keybehavior.model.BehaviorRule.BehaviorAction;

import app.sdk.core.CoreManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The key-behaviour engine. Each event is matched against the rules of KeyBehaviorConfig; a rule
 * whose actions are met is a hit, reported through TJManager under the rule's event name (with the
 * event that completed it as "trigger") and to the ResultCallback.
 * Until activation the rules are the launch config (type 1): their first hit activates, as
 * requestConfig does when the launch step has nothing to wait for. Activation tells the Ready
 * (huawei) and Task (vivo) listeners, which then load the key-behaviour config (type 2).
 */
public class ReyunTracker {
	private static final String TAG = "track-keybehavior";
	private static final String KEY_DEVICE_ID = "mmkv_reyun_deviceId";
	/**
	 * A done mark is this prefix plus the rule's event name, kept across launches.
	 */
	private static final String KEY_RULE_DONE = "mmkv_reyun_rule_done_";
	/** The BehaviorAction adType values 1-5, as the ad events name them in "ad_type". */
	private static final String[] AD_TYPES = {"splash", "banner", "plaque", "video", "msg"};
	private static ReyunTracker instance;
	private final Random random = new Random();
	/** Per action: matching events counted so far and the sum of their ecpm. */
	private final HashMap<BehaviorAction, double[]> progress = new HashMap<>();
	private ResultCallback resultCallback;
	private ReadyCallback readyCallback;
	private TaskCallback taskCallback;
	/**
	 * Not stored, so after a restart the first hit activates again.
	 */
	private boolean activated;

	public static synchronized ReyunTracker getInstance() {
		if (instance == null) {
			instance = new ReyunTracker();
		}
		return instance;
	}

	/**
	 * The device id goes on every statistics event (ry_deviceId); it is made once per install.
	 */
	public void init() {
		// An empty or missing id gets a new UUID; otherwise the stored one is kept.
		if (TextUtils.isEmpty(MmkvUtil.getString(KEY_DEVICE_ID, ""))) {
			MmkvUtil.putString(KEY_DEVICE_ID, UUID.randomUUID().toString());
		}
		LogUtil.info(TAG, "ReyunTracker init, deviceId: " + MmkvUtil.getString(KEY_DEVICE_ID, ""));
	}

	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	public void setReadyCallback(ReadyCallback readyCallback) {
		this.readyCallback = readyCallback;
	}

	public void setTaskCallback(TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
	}

	/**
	 * Activation: the Ready and Task listeners are told (every caller passes isFirst true), and
	 * callback, when given, receives the device id.
	 */
	public synchronized void requestConfig(boolean isFirst, ResultCallback callback) {
		// Set before the listeners run, so a hit they cause does not activate again; trackEvent
		// calls this while already holding the same lock.
		activated = true;
		LogUtil.info(TAG, "热云激活, isFirst: " + isFirst);
		if (readyCallback != null) {
			readyCallback.onReady();
		}
		if (taskCallback != null) {
			taskCallback.onTask();
		}
		if (callback != null) {
			callback.onResult(MmkvUtil.getString(KEY_DEVICE_ID, ""));
		}
	}

	/**
	 * Events that arrive before a config is parsed are not counted. A rule reported once
	 * (loop other than 1) stays done for the install.
	 */
	public synchronized void trackEvent(String eventName, HashMap<String, String> params) {
		KeyBehaviorConfig config = KeyBehaviorConfig.getInstance();
		// Events before parsing are dropped, not queued.
		if (!config.parsed) {
			LogUtil.d(TAG, "关键行为配置未就绪, event: " + eventName);
			return;
		}
		if (params == null) {
			// An empty map fails any ad_type or actionParams condition.
			params = new HashMap<>();
		}
		boolean hit = false;
		for (BehaviorRule rule : config.rules) {
			// Done rules are skipped before counting, so their actions stop collecting.
			if (rule.getActions() == null || MmkvUtil.getBoolean(KEY_RULE_DONE + rule.getEvent(), false)) {
				continue;
			}
			for (BehaviorAction action : rule.getActions()) {
				if (matches(action, eventName, params)) {
					double[] counted = progress.get(action);
					if (counted == null) {
						counted = new double[2];
						progress.put(action, counted);
					}
					counted[0]++;
					// A missing or non-numeric ecpm adds 0.
					counted[1] += number(params.get("ecpm"));
				}
			}
			// Checked for every open rule after each event; a rule with actions but no AND or OR
			// map is met on the first event.
			if (isMet(rule)) {
				report(rule, eventName);
				hit = true;
			}
		}
		// Only the first hit before activation calls requestConfig; later hits do not tell the
		// listeners again.
		if (hit && !activated) {
			requestConfig(true, null);
		}
	}

	/**
	 * Init actions (eventType 1) are never matched: they count as met. Conditions left at 0 or
	 * empty in the config do not apply.
	 */
	private boolean matches(BehaviorAction action, String eventName, HashMap<String, String> params) {
		if (action.getEventType() == 1 || !TextUtils.equals(action.getEvent(), eventName)) {
			return false;
		}
		int adType = action.getAdType();
		// adType 1 wants "splash" and 5 "msg", e.g. 4 wants "video"; values above 5 never match.
		if (adType > 0 && (adType > AD_TYPES.length || !AD_TYPES[adType - 1].equals(params.get("ad_type")))) {
			return false;
		}
		// e.g. ecpmValue 50: an ecpm of "49.9" fails, "50" passes.
		if (action.getEcpmType() == 1 && number(params.get("ecpm")) < action.getEcpmValue()) {
			return false;
		}
		if (action.getLevelType() != 0) {
			double level = number(params.get("level"));
			double wanted = number(action.getLevel());
			// Levels compare as numbers, so "3" equals "3.0".
			if (action.getLevelType() == 1 ? level < wanted : level != wanted) {
				return false;
			}
		}
		return action.getActionParams() == null || params.keySet().containsAll(action.getActionParams());
	}

	private boolean isDone(BehaviorAction action) {
		if (action.getEventType() == 1) {
			return true;
		}
		double[] counted = progress.get(action);
		// e.g. times 3, ecpmType 2, value 100: events of 30, 40 and 20 count three but sum 90, so
		// a fourth of 10 is needed.
		return counted != null && counted[0] >= Math.max(1, action.getTimes())
				&& (action.getEcpmType() != 2 || counted[1] >= action.getEcpmValue());
	}

	/**
	 * Every AND action must be met and, when the rule has OR actions, at least one of them.
	 */
	private boolean isMet(BehaviorRule rule) {
		Map<String, BehaviorAction> andEvents = null;
		Map<String, BehaviorAction> orEvents = null;
		for (BehaviorAction action : rule.getActions()) {
			if (action.getAndEvents() != null) {
				// The last non-null map wins.
				andEvents = action.getAndEvents();
			}
			if (action.getOrEvents() != null) {
				orEvents = action.getOrEvents();
			}
		}
		boolean andMet = true;
		if (andEvents != null) {
			for (BehaviorAction action : andEvents.values()) {
				andMet &= isDone(action);
			}
		}
		// No OR map lets the OR part pass; an empty OR map never passes.
		boolean orMet = orEvents == null;
		if (orEvents != null) {
			for (BehaviorAction action : orEvents.values()) {
				orMet |= isDone(action);
			}
		}
		return andMet && orMet;
	}

	/**
	 * A loop rule (loop 1) starts counting again; any other rule is marked done. Only rate percent
	 * of the hits are reported.
	 */
	private void report(BehaviorRule rule, String trigger) {
		if (rule.getLoop() == 1) {
			for (BehaviorAction action : rule.getActions()) {
				// Counts clear before the rate draw, so a hit dropped by rate also starts over.
				progress.remove(action);
			}
		} else {
			// Marked done before the rate draw, so a hit dropped by rate is never reported later.
			MmkvUtil.putBoolean(KEY_RULE_DONE + rule.getEvent(), true);
		}
		if (random.nextInt(100) >= rule.getRate()) {
			LogUtil.info(TAG, "关键行为命中未回传(rate " + rule.getRate() + "): " + rule.getEvent());
			return;
		}
		LogUtil.info(TAG, "关键行为命中: " + rule.getEvent() + ", trigger: " + trigger);
		HashMap<String, String> map = new HashMap<>();
		// Only the completing event's name goes on; its params do not.
		map.put("trigger", trigger);
		TJManager.getInstance().event(CoreManager.instance().getContext(), rule.getEvent(), map);
		if (resultCallback != null) {
			resultCallback.onResult(rule.getEvent());
		}
	}

	private static double number(String text) {
		try {
			// Null, empty or non-numeric text gives 0.
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
