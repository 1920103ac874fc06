package com.ko;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeResult {
    /**
     * Empty input or invalid JSON leaves id and path null. A blank Id becomes Guid.empty.
     */
    public VerifyCodeResult(String value) {
        boolean empty = TextUtils.isEmpty(value);
        try {
            if (!empty) {
                JSONObject jsonObj = new JSONObject(value);
                id = TextUtils.isEmpty(jsonObj.optString("Id")) ? Guid.empty : Guid.parse(jsonObj.optString("Id"));
                path = jsonObj.optString("Path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Guid id;
    public String path;

}
