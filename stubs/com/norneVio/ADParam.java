// Stand-in for the host framework's ad parameter: the host makes one per ad position (its id, the
// vivo position id as code, and values such as width, x and y) and reads back the status that the
// agent sets on it.
package com.norneVio;

import java.util.HashMap;
import java.util.Map;

public class ADParam {

    private final int id;
    private final String code;
    private final Map<String, String> values = new HashMap<>();
    private String status = "none";
    private boolean clicked;

    public ADParam(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getStatus() {
        return status;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setStatusLoadSuccess() {
        status = "loadSuccess";
    }

    public void setStatusLoadFail() {
        status = "loadFail";
    }

    public void setStatusClosed() {
        status = "closed";
    }

    public void openSuccess() {
        status = "opened";
    }

    public void openFail() {
        status = "openFail";
    }

    public void onClicked() {
        clicked = true;
    }

    @Override
    public String toString() {
        return "ADParam{id=" + id + ", code=" + code + ", status=" + status + ", values=" + values + "}";
    }
}
