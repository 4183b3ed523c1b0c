/*
 * Puts the param's type, code and id under ad_type, ad_pos and ad_id and passes the map with the
 * event name to TJManager; the id is sent as text, and "0" when it is missing or not a number.
 */
package ad.oppo.agents;

import android.content.Context;

import com.brilavan.ad.common.ADParam;
import com.brilavan.tj.TJManager;

import java.util.HashMap;

/**
 * Reports an ad SDK event of a param to the event sink.
 */
public class AdEventReporter {

    public static void report(Context context, String event, ADParam param) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ad_type", param.getType());
        data.put("ad_pos", param.getCode());
        data.put("ad_id", String.valueOf(param.getId()));
        TJManager.getInstance().event(context, event, data);
    }
}
