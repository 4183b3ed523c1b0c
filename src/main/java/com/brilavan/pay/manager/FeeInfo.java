/*
 * Reading the file and building the items are separate steps: load reads an asset into a string,
 * and parse turns that string into FeeItems, so lookups find nothing until parse runs after load.
 * Both steps log and swallow failures. A missing file keeps the previous string, and bad JSON
 * keeps the items read before the error.
 */
package com.brilavan.pay.manager;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A channel's fee items, from a JSON array in assets: {"id", "sub", "price", "name"} each.
 */
public class FeeInfo {

    public static class FeeItem {
        public final int id;
        public final int sub;
        public final int price;
        public final String name;

        /**
         * optInt and optString give 0 and an empty string for missing keys, so an entry without
         * sub matches a lookup for sub 0.
         */
        FeeItem(JSONObject json) {
            id = json.optInt("id");
            sub = json.optInt("sub");
            price = json.optInt("price");
            name = json.optString("name");
        }
    }

    /**
     * Holds the raw text of the last file read successfully.
     */
    private String infoString = "";
    private final List<FeeItem> items = new ArrayList<>();

    public void load(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // Reads the whole asset at once and decodes it as UTF-8.
            infoString = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("FeeInfo", "fee file " + fileName + ": " + e.getMessage());
        }
    }

    public void parse() {
        // Cleared first, so a repeated parse replaces the items rather than adding duplicates.
        items.clear();
        try {
            JSONArray array = new JSONArray(infoString);
            for (int i = 0; i < array.length(); i++) {
                items.add(new FeeItem(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogUtil.e("FeeInfo", "fee info parse: " + e.getMessage());
        }
    }

    public String getInfoString() {
        return infoString;
    }

    /**
     * Returns the first item in file order with this id, whatever its sub, or null.
     */
    public FeeItem getFeeItem(int id) {
        for (FeeItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Both id and sub must match; null when none does.
     */
    public FeeItem findFeeItem(int id, int sub) {
        for (FeeItem item : items) {
            if (item.id == id && item.sub == sub) {
                return item;
            }
        }
        return null;
    }
}
