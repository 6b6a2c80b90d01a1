/*
 * Joins the text of a dictation result from its JSON word list.
 */
package com.dorvatra.modulesapp_qiye.moudle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析
 */
public class KeDaXunFeiBean {

    /**
     * 取 "ws" 中每个词的第一个候选 ("cw" 的第一个 "w")，按顺序拼接；无法解析时返回 ""
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". A missing key or an empty
            // "cw" throws and drops any text already gathered.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
