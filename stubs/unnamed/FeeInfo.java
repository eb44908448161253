// Stand-in for the host framework's fee file reader. The file, an asset, holds the pay settings as
// <param name="..." value="..."/> and the items for sale as
// <feeitem id="..." price="(fen)" code="..." desc="..."/>.
package unnamed;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeInfo {

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final Map<String, String> values = new HashMap<>();
    private final List<FeeItem> items = new ArrayList<>();

    public boolean loadXmlFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("param".equals(parser.getName())) {
                    values.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                } else if ("feeitem".equals(parser.getName())) {
                    items.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                            Integer.parseInt(parser.getAttributeValue(null, "price")),
                            parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "desc")));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : items) {
            if (item.id == id && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
