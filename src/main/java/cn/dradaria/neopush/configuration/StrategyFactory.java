/*
 * Builds one strategy from a day or night JSON block: type 1 random, 2 increasing, 3 average. It
 * returns null when switch_on is not 1 or the type is unknown, and the day and night
 * configurations answer 0 for a null strategy.
 */
package cn.dradaria.neopush.configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyFactory {
    public static Strategy createStrategy(JSONObject jsonObject) throws JSONException {
        Strategy strategy = null;
        boolean switch_on = jsonObject.optInt("switch_on") == 1;
        if (switch_on) {
            int type = jsonObject.optInt("type");
            if (type == 1) {
                strategy = RandomStrategy.parse(jsonObject);
            }else if(type == 2) {
                strategy = IncreaseStrategy.parse(jsonObject);
            }else if(type == 3) {
                strategy = AverageStrategy.parse(jsonObject);
            }
        }
        return strategy;
    }
}
