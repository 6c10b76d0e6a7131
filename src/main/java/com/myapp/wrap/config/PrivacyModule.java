/*
 * Gson target for the agreement section of config.json: dialog title, content, two linked texts
 * and button labels, empty when absent.
 */
package com.myapp.wrap.config;

public class PrivacyModule {
    public String open = "";
    public String type = "";
    public String title = "";
    public String content = "";
    public String leftText = "";
    public String leftLink = "";
    public String rightText = "";
    public String rightLink = "";
    public String cancleBtn = "";
    public String confirmBtn = "";
}
