package com.brilavan.pay.manager;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel's fee items, read from its fee file in the assets (e.g. feedata_vivo.xml): one
 * {@code <item id="1" price="600" code="…" desc="…" display="…"/>} per item, price in fen.
 */
public class FeeInfo {
    private final List<FeeItem> items = new ArrayList<>();

    public static FeeInfo parse(InputStream in) throws XmlPullParserException, IOException {
        FeeInfo info = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                FeeItem item = new FeeItem();
                item.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                item.price = Integer.parseInt(parser.getAttributeValue(null, "price"));
                item.payCode = parser.getAttributeValue(null, "code");
                item.payDesc = parser.getAttributeValue(null, "desc");
                item.display = parser.getAttributeValue(null, "display");
                info.items.add(item);
            }
        }
        return info;
    }

    /** Null when no item has the id. */
    public FeeItem getFeeItem(int id) {
        for (FeeItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public List<FeeItem> getFeeItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    /** The items as a JSON array, for the game. */
    public String getInfo() {
        JSONArray array = new JSONArray();
        try {
            for (FeeItem item : items) {
                array.put(new JSONObject().put("id", item.id).put("price", item.price).put("payCode", item.payCode)
                        .put("payDesc", item.payDesc).put("display", item.display));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    public static class FeeItem {
        private int id;
        private int price;
        private String payCode;
        private String payDesc;
        private String display;

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getPayDesc() {
            return payDesc;
        }

        public String getDisplay() {
            return display;
        }
    }
}
