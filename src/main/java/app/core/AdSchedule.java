package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad schedule. The saved schedule ({"positions": [AdPosition...], "ads": [PendingAd...]})
 * tells which ad fills a position; the schedule of one position ({"daily": [{"stime", "etime"}],
 * "life": [{"sday", "eday"}]}) tells when it is served.
 */
public class AdSchedule {

    private final List<AdPosition> positions = new ArrayList<AdPosition>();
    private final List<PendingAd> ads = new ArrayList<PendingAd>();
    private final List<TimeWindow> dailys = new ArrayList<TimeWindow>();
    private final List<TimeRange> lifeCycles = new ArrayList<TimeRange>();

    /** The whole schedule, or null when the text is not one. */
    public static AdSchedule parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            AdSchedule schedule = new AdSchedule();
            JSONArray positions = json.optJSONArray("positions");
            for (int i = 0; positions != null && i < positions.length(); i++) {
                AdPosition position = AdPosition.parse(positions.optJSONObject(i));
                if (position != null) {
                    schedule.positions.add(position);
                }
            }
            JSONArray ads = json.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                PendingAd ad = PendingAd.parse(ads.optJSONObject(i));
                if (ad != null) {
                    schedule.ads.add(ad);
                }
            }
            Collections.sort(schedule.positions);
            return schedule;
        } catch (Exception e) {
            return null;
        }
    }

    /** The schedule of one position. */
    public static AdSchedule parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdSchedule schedule = new AdSchedule();
        JSONArray daily = json.optJSONArray("daily");
        for (int i = 0; daily != null && i < daily.length(); i++) {
            TimeWindow window = TimeWindow.parse(daily.optJSONObject(i));
            if (window != null) {
                schedule.dailys.add(window);
            }
        }
        JSONArray life = json.optJSONArray("life");
        for (int i = 0; life != null && i < life.length(); i++) {
            TimeRange range = TimeRange.parseFromJson(life.optJSONObject(i));
            if (range != null) {
                schedule.lifeCycles.add(range);
            }
        }
        return schedule;
    }

    public List<TimeWindow> getDailys() {
        return dailys;
    }

    public List<TimeRange> getLifeCycles() {
        return lifeCycles;
    }

    /**
     * The ad for the position code: the first ad of an enabled position in its life cycle whose
     * resource is downloaded; null when none may show now.
     */
    public AdEntry findAd(String positionCode) {
        for (AdPosition position : positions) {
            if (!position.getPositionId().equals(positionCode) || !position.isDecisionEnabled()
                    || !position.isWithinLifeCycle()) {
                continue;
            }
            for (PendingAd ad : ads) {
                if (positionCode.equals(ad.getPositionCode()) && ad.getResource() != null
                        && ad.getResource().isReady()) {
                    return new AdEntry(ad, position);
                }
            }
        }
        return null;
    }

    /** The ads whose resource still has to be downloaded. */
    public List<PendingAd> getResNotReadyAds() {
        List<PendingAd> list = new ArrayList<PendingAd>();
        for (PendingAd ad : ads) {
            if (ad.getResource() != null && !ad.getResource().isReady()) {
                list.add(ad);
            }
        }
        return list;
    }
}
