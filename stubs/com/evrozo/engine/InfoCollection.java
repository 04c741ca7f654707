// Stand-in for the OCR SDK's InfoCollection (the SDK is not served): one recognition's result. A
// field that was not set on its own is read from the engine's JSON of all fields, when there is one.
package com.evrozo.engine;

import com.idcard.TFieldID;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class InfoCollection implements Serializable {
    private final Map<TFieldID, String> fields = new EnumMap<>(TFieldID.class);
    private int code;
    private String desc;
    private String allinfo;
    private String jsonInfo;
    private int[] framingRectIntArr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAllinfo() {
        return allinfo;
    }

    public void setAllinfo(String allinfo) {
        this.allinfo = allinfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public void setFramingRectIntArr(int[] framingRectIntArr) {
        this.framingRectIntArr = framingRectIntArr;
    }

    public void setFieldString(TFieldID id, String value) {
        fields.put(id, value);
    }

    public String getFieldString(TFieldID id) {
        String value = fields.get(id);
        if (value == null && jsonInfo != null) {
            try {
                value = new JSONObject(jsonInfo).optString(id.name(), null);
            } catch (JSONException e) {
                return null;
            }
        }
        return value;
    }
}
