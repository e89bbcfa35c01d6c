package com.evmero.application;

/**
 * Version record from GetVersionForV2. The reply is lower-cased before Gson reads it, so the
 * field names are lower-case.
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
}
