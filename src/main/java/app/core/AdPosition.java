/*
 * Represents one ad position parsed from JSON, holding its id, decision, schedule and action.
 * parse builds it and rejects objects whose schedule or decision fails to parse. isWithinLifeCycle
 * combines the schedule's daily windows with its life-cycle ranges to decide whether the position
 * is live now. Positions sort by the order value of their decision.
 */
package app.core;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AdPosition implements Comparable<AdPosition> {

    /**
     * Parse the {@code JSONObject} to a ad position.
     *
     * @param obj to be parsed.
     * @return the ad position, null if the {@code JSONObject} is invalid.
     */
    public static AdPosition parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        // All four keys are required: a missing one throws inside the try and parse returns null.
        // Only the action may still end up null.
        try {
            AdPosition adPosition = null;
            int posId = obj.getInt(POS_ID_KEY);
            JSONObject actionObj = obj.getJSONObject(ACTION_KEY);
            JSONObject scheduleObj = obj.getJSONObject(SCHEDULE_KEY);
            JSONObject decisionObj = obj.getJSONObject(DECISION_KEY);

            AdSchedule schedule = AdSchedule.parse(scheduleObj);
            AdDecision decision = AdDecision.parse(decisionObj);
            AdAction action = AdAction.parse(actionObj);

            if (schedule != null && decision != null) {
                adPosition = new AdPosition();
                adPosition.positionId = posId;
                adPosition.decision = decision;
                adPosition.schedule = schedule;
                adPosition.action = action;
            }
            return adPosition;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String POS_ID_KEY = "pos_id";
    public static final String ACTION_KEY = "action";
    public static final String DECISION_KEY = "decision";
    public static final String SCHEDULE_KEY = "schedul";

    public int positionId;
    public AdDecision decision;
    public AdSchedule schedule;
    public AdAction action;

    public AdPosition() {
    }

    public boolean isActiveToday() {
        // An empty daily list means no daily restriction, so the position counts as active on any
        // day.
        List<TimeWindow> list = schedule.getDailys();
        if (list.size() == 0) {
            return true;
        }
        Date today = new Date(DateUtil.currentTimeMillis());
        for (TimeWindow window : list) {
            if (window.isInRange(today)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a decision exists, today is active, and at least one non-null life-cycle
     * range returns true from isInPeriod.
     */
    public boolean isWithinLifeCycle() {
        if (this.decision != null && isActiveToday()) {
            for (TimeRange range : this.schedule.getLifeCycles()) {
                if (range != null && range.isInPeriod()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDecisionEnabled() {
        return decision.isEnabled();
    }

    public AdAction getAction() {
        return action;
    }

    public AdDecision getDecision() {
        return decision;
    }

    public String getPositionId() {
        return String.valueOf(positionId);
    }

    public AdSchedule getSchedule() {
        return schedule;
    }

    @Override
    public int compareTo(AdPosition another) {
        // Equal objects compare as 0. Otherwise the difference of the decision order values gives
        // ascending order; for example, orders 3 and 5 yield -2, so this position sorts first.
        if (AdPosition.this.equals(another)) {
            return 0;
        }
        return decision.getOrder() - another.decision.getOrder();
    }
}
