package com.evmero.application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Version record from GetVersionForV2. Gson reads it from {@link #lowerKeys}, so the field names
 * are lower-case.
 */
public class Version {
    private String version;
    private String md5;
    private String url;
    private String size;
    private String mark;
    private int uistartposition;
    private int uiwritepostion;
    private int uimidposition;
    private int uiwritefilelenth;

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getMark() {
        return mark;
    }

    public int getUistartposition() {
        return uistartposition;
    }

    public int getUiwritepostion() {
        return uiwritepostion;
    }

    public int getUimidposition() {
        return uimidposition;
    }

    public int getUiwritefilelenth() {
        return uiwritefilelenth;
    }

    @Override
    public String toString() {
        return "Version [version=" + version + ", md5=" + md5 + ", url=" + url + ", size=" + size + ", mark=" + mark
                + ", uistartposition=" + uistartposition + ", uiwritepostion=" + uiwritepostion + ", uimidposition="
                + uimidposition + ", uiwritefilelenth=" + uiwritefilelenth + "]";
    }

    /**
     * The reply with its keys in lower case, so that key case does not matter; values such as the
     * url, md5 and mark keep their case. An empty reply gives null.
     */
    public static JsonObject lowerKeys(String reply) {
        JsonObject json = new Gson().fromJson(reply, JsonObject.class);
        if (json == null) {
            return null;
        }
        JsonObject lower = new JsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            lower.add(e.getKey().toLowerCase(), e.getValue());
        }
        return lower;
    }
}
