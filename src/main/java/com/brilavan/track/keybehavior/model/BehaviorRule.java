package com.brilavan.track.keybehavior.model;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * One key behaviour of the config (KeyBehaviorConfig.parseConfig): the name reported when its
 * actions are met, how often it may be reported and the actions themselves. ReyunTracker runs it.
 */
public class BehaviorRule {
    private int rate;
    private int loop;
    private String event;
    private List<BehaviorAction> actions;
    private JSONObject json;

    /** Percent of hits that are reported. */
    public int getRate() {
        return rate;
    }

    /**
     * Compared with nextInt(100): 100 or more reports every hit, 0 or less none, 30 about three
     * hits in ten.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    /** 1: the rule starts over after a hit; otherwise it is reported once per device. */
    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    /** The name a hit is reported under. */
    public String getEvent() {
        return event;
    }

    /**
     * Also the key of the rule's done mark, so two non-loop rules with the same event name finish
     * together.
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /** Null when the config has no actions for the rule. */
    public List<BehaviorAction> getActions() {
        return actions;
    }

    /**
     * Null makes ReyunTracker skip the rule entirely.
     */
    public void setActions(List<BehaviorAction> actions) {
        this.actions = actions;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * One condition of a rule. The AND and OR maps are shared by all actions of one rule (keyed by
     * eventid); an action holds the map of its own group only.
     */
    public static class BehaviorAction {
        /**
         * No equals or hashCode here: ReyunTracker counts progress per instance, so a config
         * parsed again starts from zero.
         */
        private String action;
        private int adType;
        private int ecpmType;
        private int ecpmValue;
        private String event;
        private int eventType;
        private List<String> actionParams;
        private String eventId;
        private String id;
        private int levelType;
        private String level;
        private String logic;
        private String out;
        private int loop;
        private int rate;
        private int times;
        private int timeType;
        private List<BehaviorAction> onInitActions;
        private Map<String, BehaviorAction> andEvents;
        private Map<String, BehaviorAction> orEvents;
        private Map<String, BehaviorAction> adTypeActions;
        private Map<String, BehaviorAction> ecpmPriceActions;

        public void setAction(String action) {
            this.action = action;
        }

        /** 0: any ad; 1-5: splash, banner, plaque, video, msg. */
        public int getAdType() {
            return adType;
        }

        /**
         * Matched against the event's "ad_type" text; values above 5 never match.
         */
        public void setAdType(int adType) {
            this.adType = adType;
        }

        /** 0: no ecpm condition; 1: each event's ecpm; 2: the sum over the counted events. */
        public int getEcpmType() {
            return ecpmType;
        }

        /**
         * Type 2 still needs the times count; the sum covers only the events counted since the
         * last reset.
         */
        public void setEcpmType(int ecpmType) {
            this.ecpmType = ecpmType;
        }

        /**
         * A floor on each event's ecpm for type 1, on the running sum for type 2; e.g. 50 with
         * type 2 is met after events of 20 and 35.
         */
        public int getEcpmValue() {
            return ecpmValue;
        }

        public void setEcpmValue(int ecpmValue) {
            this.ecpmValue = ecpmValue;
        }

        /** The SDK event that counts for this action. */
        public String getEvent() {
            return event;
        }

        /**
         * Compared exactly and case-sensitively with the SDK event name.
         */
        public void setEvent(String event) {
            this.event = event;
        }

        /** 1: met as soon as the rules are loaded; 4: the event must carry the action params. */
        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        /**
         * Keys the event's params must all contain, whatever the event type; values are not
         * checked, and null skips the check.
         */
        public List<String> getActionParams() {
            return actionParams;
        }

        public void setActionParams(List<String> actionParams) {
            this.actionParams = actionParams;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** 0: no level condition; 1: the event's level at least level; others: equal to it. */
        public int getLevelType() {
            return levelType;
        }

        public void setLevelType(int levelType) {
            this.levelType = levelType;
        }

        /**
         * Compared as a number; text that does not parse counts as 0, as does a level missing from
         * the event.
         */
        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLogic(String logic) {
            this.logic = logic;
        }

        public void setOut(String out) {
            this.out = out;
        }

        public void setLoop(int loop) {
            this.loop = loop;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        /** How many matching events meet the action (0 counts as 1). */
        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public void setTimeType(int timeType) {
            this.timeType = timeType;
        }

        public void setOnInitActions(List<BehaviorAction> onInitActions) {
            this.onInitActions = onInitActions;
        }

        /**
         * Every action of a rule is expected to hold the same map; ReyunTracker uses the last
         * non-null one it finds.
         */
        public Map<String, BehaviorAction> getAndEvents() {
            return andEvents;
        }

        public void setAndEvents(Map<String, BehaviorAction> andEvents) {
            this.andEvents = andEvents;
        }

        public Map<String, BehaviorAction> getOrEvents() {
            return orEvents;
        }

        public void setOrEvents(Map<String, BehaviorAction> orEvents) {
            this.orEvents = orEvents;
        }

        public void setAdTypeActions(Map<String, BehaviorAction> adTypeActions) {
            this.adTypeActions = adTypeActions;
        }

        public void setEcpmPriceActions(Map<String, BehaviorAction> ecpmPriceActions) {
            this.ecpmPriceActions = ecpmPriceActions;
        }
    }
}
