package kd.ebg.receipt.common.framework.match;

import com.alibaba.fastjson.JSONObject;

import org.jdom2.Element;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The element's children as one JSON object of name and text. */
    public String getDetailJsonWithStructuredData(Element element) {
        JSONObject json = new JSONObject();
        for (Element child : element.getChildren()) {
            json.put(child.getName(), child.getTextTrim());
        }
        return json.toJSONString();
    }
}
