/*
 * Gson target for the longPress section of config.json: one string per long-press menu entry, each
 * empty when absent.
 */
package com.myapp.wrap.config;

public class LongPressModule {
    public String open = "";
    public String copyText = "";
    public String copyUrl = "";
    public String openWeb = "";
    public String downloadImg = "";
    public String qrcode = "";
    public String qecodeOpenWeb = "";
    public String copyImgUrl = "";
    public String wxShareImg = "";
    public String shareImg = "";
}
