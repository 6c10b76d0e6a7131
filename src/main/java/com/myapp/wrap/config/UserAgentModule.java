/*
 * Gson target for the userAgent section of config.json; missing keys stay empty strings.
 */
package com.myapp.wrap.config;

public class UserAgentModule {
    public String open = "";
    public String type = "";
    public String content = "";
}
